package com.cyvarel.loginpaysdk.core;

/**
 * What the game hears of a pay call.
 */
public interface PayCallback {

    /** The pay did not start: an unsupported type, or the server's code and message. */
    void onPayResult(PayManager.PayType payType, String code, String msg);

    /** The order is paid. */
    void onSuccess();

    /** The pay started and ended unpaid: cancelled or failed. */
    void onFailure(PayManager.PayType payType, String code, String msg);
}
