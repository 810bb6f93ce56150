package com.cyvarel.loginpaysdk.type.paypal.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the PayPal pay page. Closing it before the payment is done cancels the payment.
 */
public class PayBrowserActivity extends Activity {

    private PayPalBrowserController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        controller = new PayPalBrowserController(this);
        controller.setParams(getIntent().getExtras());
        controller.attachWebView(webView);
        controller.start();
    }

    @Override
    protected void onDestroy() {
        // Only a close counts, not a restart for a configuration change.
        if (isFinishing()) {
            controller.cancelIfUnpaid();
        }
        super.onDestroy();
    }
}
