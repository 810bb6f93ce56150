/*
 * Reports the page events of a PayPal checkout WebView back to its PayPalBrowserController.
 * Finished pages are forwarded to the controller's listener. When a load of the success URL
 * starts, the client marks the controller paid and triggers the success result, at most once until
 * start() resets the flag.
 */
package com.cyvarel.loginpaysdk.type.paypal.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {

    final PayPalBrowserController controller;

    BrowserWebViewClient(PayPalBrowserController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("BrowserController", "页面加载完毕" + url);
        if (controller.listener != null) {
            controller.listener.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("BrowserController", "web view页面开始加载 url = " + url);
        // Success is only detected when params carry a non-empty outTradeNo; without one, a load
        // of the success URL is ignored.
        if (controller.params == null) {
            return;
        }
        String outTradeNo = controller.params.getString("outTradeNo", "");
        if (TextUtils.isEmpty(outTradeNo)) {
            return;
        }
        // Checking paid before setting it keeps a repeated or redirected load of the success URL
        // from finishing the activity and calling the callback twice.
        if (controller.isSuccessUrl(url) && !controller.paid) {
            controller.paid = true;
            controller.notifySuccess(outTradeNo);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("BrowserController", "打开了网页shouldOverrideUrlLoading url = " + url);
        // Returning false lets the WebView load every URL itself, so all navigation, including to
        // the success URL, reaches onPageStarted.
        return false;
    }



}
