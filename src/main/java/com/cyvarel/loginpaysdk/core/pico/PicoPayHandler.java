package com.cyvarel.loginpaysdk.core.pico;

import android.content.Intent;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.codec.ResultDispatcher;
import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.verify.UserCenterVerify;

/**
 * Pays from the user's account in the user center app, the one UserCenterVerify finds and trusts.
 */
public class PicoPayHandler implements PayHandler {

    public static final String ACTION_PAY = "com.cyvarel.action.pay";
    public static final int REQUEST_CODE = 0x3301;

    @Override
    public void pay(PayOrder payOrder, PayCallback payCallback) {
        payInUserCenter(PayManager.PayType.PICO, REQUEST_CODE, payOrder, payCallback);
    }

    /**
     * Without a trusted user center app there is no app to pay with.
     */
    public static void payInUserCenter(PayManager.PayType type, int requestCode, PayOrder payOrder, PayCallback payCallback) {
        UserCenterVerify.UserCenterInfo info = new UserCenterVerify().getUserCenterInfo(PayManager.getInstance().context);
        Intent intent = info != null && info.isAvailable() ? new Intent(ACTION_PAY).setPackage(info.getPackageName()) : null;
        ResultDispatcher.start(type, intent, requestCode, payOrder, payCallback, null, null);
    }
}
