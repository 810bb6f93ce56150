/*
 * Drives the WebView for a PayPal payment and turns its outcome into a PayCallback result. Callers
 * set params holding the URL and outTradeNo, call attachWebView, then call start.
 * BrowserWebViewClient calls notifySuccess when the success URL starts loading, and cancelIfUnpaid
 * reports a cancel if that never happened. Both paths end in finishWithResult, which closes the
 * hosting activity and reports through the callback held by PayManager's PAYPAL handler. The
 * package-private params, listener and paid fields are shared with the client.
 */
package com.cyvarel.loginpaysdk.type.paypal.webview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.paypal.PaypalPay;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 管控web view，用于加载web view 以及相应的回调
 */
public class PayPalBrowserController {
    public static final String KEY_URL = "url";
    public static final String KEY_OUT_TRADE_NO = "outTradeNo";

    private static final String TAG = "BrowserController";
    private final Activity activity;
    private WebView webView;
    /**
     * Read directly by BrowserWebViewClient; while null, start() does nothing and success is never
     * detected.
     */
    Bundle params;
    PayPalCallback listener;
    /**
     * Set by the client on the first load of the success URL and reset by start(); it prevents
     * double reporting and decides whether cancelIfUnpaid reports.
     */
    boolean paid = false;
    private WebViewClient webViewClient = new BrowserWebViewClient(this);

    public PayPalBrowserController(Activity activity) {
        LogUtil.e(TAG, "新的browserController对象");
        this.activity = activity;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Must run before start(), which dereferences webView without a null check.
     */
    public void attachWebView(WebView webView) {
        this.webView = webView;
        configureWebSettings(webView);
        attachClient(webViewClient);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void attachClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Closes the activity first, then reports. "12000" calls onSuccess; any other code calls
     * onFailure with the code as its message, and "12005" gets the cancel label as the third
     * argument. If the callback reference has been cleared, nothing is reported. The cast assumes
     * the PAYPAL handler is a PaypalPay.
     */
    private void finishWithResult(String returnMsg) {
        Log.i(TAG, "收到浏览器支付结束回调 returnMsg:" + returnMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }

        PayCallback callback = ((PaypalPay) PayManager.getInstance().getHandler(PayManager.PayType.PAYPAL)).callbackRef.get();
        if (callback != null) {
            if ("12000".equals(returnMsg)) {
                callback.onSuccess();
            } else {
                callback.onFailure(PayManager.PayType.PAYPAL, returnMsg, "12005".equals(returnMsg) ? "AYPAL_PAY_CANNEL" : returnMsg);
            }
        }

    }

    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    public void setListener(PayPalCallback listener) {
        this.listener = listener;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * Resets paid so a reused controller can report again; a Bundle without a URL falls back to
     * the default string.
     */
    public void start() {
        if (params == null) {
            return;
        }
        paid = false;
        String url = params.getString(KEY_URL, "http://about:blank");
        webView.loadUrl(url);
    }

    /**
     * Reports "12005" through finishWithResult unless the success URL has already been seen.
     */
    public void cancelIfUnpaid() {
        if (!this.paid) {
            Log.w(TAG, "支付取消");
            finishWithResult("12005");
        }
    }


    /**
     * Exact string match, so a success URL with extra query parameters or a trailing slash does
     * not count.
     */
    boolean isSuccessUrl(String url) {
        return TextUtils.equals(url, NetConstants.SUCCESS_URL);
    }

    /**
     * outTradeNo is not forwarded; success is reported by code alone.
     */
    final void notifySuccess(String outTradeNo) {
        finishWithResult("12000");
    }

    /**
     * onPageFinished is delivered by BrowserWebViewClient for every finished page.
     */
    public interface PayPalCallback {
        void onPayStarted(String url);

        void onPageFinished(String url);
    }


}
