package com.cyvarel.loginpaysdk.core.paypal;

import android.util.Log;

import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

/**
 * Bridges one paypalOrder request to the caller's PayCallback.
 */
class PaypalCallback implements PaySdkCallBack {

    final PaypalPay owner;
    final PayCallback payCallback;
    PaypalCallback(PaypalPay owner,PayCallback payCallback)
    {
        this.owner = owner;
        this.payCallback = payCallback;
    }

    @Override
    public void callback(String errorCode, String errorMsg) {
        Log.i(PaypalPay.TAG, "callback: "+errorCode+","+errorMsg);
        // Under 17000, errorMsg holds the order response rather than a message. Only a success
        // status opens the browser, and payCallback is never called on this path.
        if("17000".equals(errorCode))
        {
            PayResponse response = PayResponse.parse(errorMsg);
            if("success".equalsIgnoreCase(response.getStatus()))
            {
                String url = response.getPayUrl();
                this.owner.openBrowser(PayManager.getInstance().context,url);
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
            // Every exception reaches the caller as SERVER_NETWORK_ERROR in both code and message.
            // errMsg only goes to the log.
            payCallback.onPayResult(PayManager.PayType.PAYPAL, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
        }
    }
}
