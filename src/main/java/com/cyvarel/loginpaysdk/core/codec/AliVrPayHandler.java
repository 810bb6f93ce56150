/*
 * Starts a pay in the AliVR app through ResultDispatcher, which keys the waiting pay by this
 * request code, so its result is not mixed up with the other pay apps' results.
 */
package com.cyvarel.loginpaysdk.core.codec;

import android.content.Intent;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

/**
 * Pays in the AliVR pay app.
 */
public class AliVrPayHandler implements PayHandler {

    public static final String ACTION_PAY = "com.cyvarel.action.alivrpay";
    public static final int REQUEST_CODE = 0x3302;

    @Override
    public void pay(PayOrder payOrder, PayCallback payCallback) {
        // The two PayManager messages replace whatever message the app returns on a cancel or a
        // failure; a success carries none.
        ResultDispatcher.start(PayManager.PayType.ALIVR, new Intent(ACTION_PAY), REQUEST_CODE, payOrder, payCallback,
                PayManager.ALIVR_PAY_CANCEL, PayManager.ALIVR_PAY_FAILURE);
    }
}
