package com.cyvarel.loginpaysdk.core.alipay;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

/**
 * ALI is in no region's list, so PayManager reports 14001 before it gets here; called directly,
 * it reports the same.
 */
public class AliPayHandler implements PayHandler {

    @Override
    public void pay(PayOrder payOrder, PayCallback payCallback) {
        if (payCallback != null) {
            payCallback.onPayResult(PayManager.PayType.ALI, "14001", "nonsupport pay Type !!!");
        }
    }
}
