package com.cyvarel.loginpaysdk.core.wechat;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.core.pico.PicoPayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

/**
 * Pays by WeChat, which the user center app offers as it does the account pay.
 */
public class WxPayHandler implements PayHandler {

    public static final int REQUEST_CODE = 0x3303;

    @Override
    public void pay(PayOrder payOrder, PayCallback payCallback) {
        PicoPayHandler.payInUserCenter(PayManager.PayType.WX, REQUEST_CODE, payOrder, payCallback);
    }
}
