package com.cyvarel.loginpaysdk.core.codec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays in a pay app: starts it for a result from the game's activity, which hands the result on
 * through PayManager.dispatchResult(String.valueOf(requestCode), data.getExtras()). The app
 * answers with "code" 12000 when paid and 12005 when cancelled, and "msg".
 */
public class ResultDispatcher {
    private static final String TAG = "ResultDispatcher";

    public static final String CODE_SUCCESS = "12000";
    public static final String CODE_CANCEL = "12005";
    public static final String CODE_FAILURE = "12001";

    private static final Map<String, Pending> pending = new HashMap<String, Pending>();

    private static class Pending {
        PayManager.PayType type;
        PayCallback callback;
        String cancelMsg;
        String failureMsg;
    }

    /**
     * @param intent     starts the pay app; null when there is none
     * @param cancelMsg  reported on a cancel, or null for the app's message
     * @param failureMsg reported on a failure, or null for the app's message
     */
    public static void start(PayManager.PayType type, Intent intent, int requestCode, PayOrder order, PayCallback callback, String cancelMsg, String failureMsg) {
        Activity activity = PayManager.getInstance().getCurrentActivity();
        if (activity == null || intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            LogUtil.w(TAG, "no app to pay " + type + " with");
            if (callback != null) {
                callback.onPayResult(type, "14001", "no app to pay with");
            }
            return;
        }
        intent.putExtra("pay_type", type.name());
        intent.putExtra("out_trade_no", order.getBusinessOrder());
        intent.putExtra("subject", order.getSubject());
        intent.putExtra("amount", order.getAmount());
        intent.putExtra("currency", order.getCurrency());
        Pending p = new Pending();
        p.type = type;
        p.callback = callback;
        p.cancelMsg = cancelMsg;
        p.failureMsg = failureMsg;
        synchronized (pending) {
            pending.put(String.valueOf(requestCode), p);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A result without data counts as a cancel.
     */
    public static void dispatch(String requestCode, Bundle data) {
        Pending p;
        synchronized (pending) {
            p = pending.remove(requestCode);
        }
        if (p == null) {
            LogUtil.w(TAG, "no pay waits for " + requestCode);
            return;
        }
        String code = data == null ? CODE_CANCEL : data.getString("code", CODE_FAILURE);
        String msg = data == null ? null : data.getString("msg");
        LogUtil.i(TAG, p.type + " result " + code + "," + msg);
        if (p.callback == null) {
            return;
        }
        if (CODE_SUCCESS.equals(code)) {
            p.callback.onSuccess();
        } else if (CODE_CANCEL.equals(code)) {
            p.callback.onFailure(p.type, code, p.cancelMsg != null ? p.cancelMsg : msg);
        } else {
            p.callback.onFailure(p.type, code, p.failureMsg != null ? p.failureMsg : msg);
        }
    }
}
