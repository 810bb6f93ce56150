/*
 * Receives the server's reply to a PayPal order placed by PaypalPay.pay. It either opens the
 * payment page through its owner or reports to the caller's PayCallback under pay type PAYPAL.
 * Each instance carries its own order, so the browser launch uses the order it was created with,
 * even after later pay calls.
 */
package com.cyvarel.loginpaysdk.core.paypal;

import android.util.Log;

import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

class PaypalCallback implements PaySdkCallBack {

    final PaypalPay owner;
    final PayCallback payCallback;
    final PayOrder order;
    PaypalCallback(PaypalPay owner,PayCallback payCallback,PayOrder order)
    {
        this.owner = owner;
        this.payCallback = payCallback;
        this.order = order;
    }

    @Override
    public void callback(String errorCode, String errorMsg) {
        Log.i(PaypalPay.TAG, "callback: "+errorCode+","+errorMsg);
        // Under 17000, errorMsg holds the order response rather than a message. A success status
        // opens the browser; any other status goes to payCallback with that response.
        if("17000".equals(errorCode))
        {
            PayResponse response = PayResponse.parse(errorMsg);
            // The status matches case-insensitively. On success, payCallback is not called on this
            // path.
            if("success".equalsIgnoreCase(response.getStatus()))
            {
                String url = response.getPayUrl();
                // Uses the application context that PayManager.init2 stored.
                this.owner.openBrowser(PayManager.getInstance().context,url,order);
            }
            else if (payCallback != null) {
                payCallback.onPayResult(PayManager.PayType.PAYPAL, errorCode, errorMsg);
            }
        }
        else {
            if (payCallback != null) {
                payCallback.onPayResult(PayManager.PayType.PAYPAL, errorCode, errorMsg);
            }
        }
    }

    @Override
    public void exceptionCallBack(String errMsg) {
        Log.e(PaypalPay.TAG, "exceptionCallBack: "+errMsg);
        if (payCallback != null) {
            // errMsg is only logged; the caller gets SERVER_NETWORK_ERROR as both code and
            // message.
            payCallback.onPayResult(PayManager.PayType.PAYPAL, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
        }
    }
}
