package com.cyvarel.loginpaysdk.core.handler;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

/**
 * Takes the payment of one type.
 */
public interface PayHandler {

    void pay(PayOrder payOrder, PayCallback payCallback);
}
