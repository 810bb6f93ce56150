/*
 * Handles PAYPAL payments. pay sends the order through PicoPay.paypalOrder with a PaypalCallback.
 * When that reply is a success, the callback calls openBrowser, which launches PayBrowserActivity
 * with the payment URL and the business order number. PayManager holds one shared instance, so
 * pendingOrder and callbackRef keep only the latest call's values.
 */
package com.cyvarel.loginpaysdk.core.paypal;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayPalBrowserController;
import com.cyvarel.loginpaysdk.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class PaypalPay implements PayHandler {

    //交易状态
    public final static String SUCCESS = "SUCCESS";  //支付成功
    public final static String NOTPAY = "NOTPAY";   //未支付
    public final static String CLOSED = "CLOSED";   //已关闭
    public final static String REFUND = "REFUND";   //已退款
    public final static String REVOKED = "REVOKED";   //已撤销
    public final static String FINISHED = "FINISHED"; //已完成
    /**
     * The stored value is PAYERROR, without the underscore in the constant's name.
     */
    public final static String PAY_ERROR = "PAYERROR"; //支付失败。
    public static final String TAG = "b";



    /**
     * The reference is weak, so it does not keep the callback alive; the strong reference sits in
     * the PaypalCallback that pay builds.
     */
    public WeakReference<PayCallback> callbackRef;

    /**
     * Set by pay. The handler is one shared instance, so each order's PaypalCallback hands its
     * own order to openBrowser.
     */
    private PayOrder pendingOrder;
    void openBrowser(Context context, String payUrl, PayOrder order) {

        Intent intent = new Intent(context, PayBrowserActivity.class);
        intent.putExtra(PayPalBrowserController.KEY_URL, payUrl);
        intent.putExtra(PayPalBrowserController.KEY_OUT_TRADE_NO, order.getBusinessOrder());
        // The context here is the application context, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int displayId = DisplayUtils.getShellDisplayId(context);
        // -1 means no target display was found, so the launch uses the default display.
        // setLaunchDisplayId needs API 26 or later.
        if (displayId != -1) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setLaunchDisplayId(displayId);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }

        Log.i(TAG,  "open paypal browser activity");
    }

    @Override
    public void pay(PayOrder payOrder,PayCallback payCallback) {
        pendingOrder = payOrder;
        this.callbackRef = new WeakReference(payCallback);
        // The order goes to PaypalCallback directly, so a later pay that replaces pendingOrder
        // does not change which order this reply opens.
        PicoPay.getInstance(PayManager.getInstance().context).paypalOrder(pendingOrder,new PaypalCallback(this,payCallback,pendingOrder));
    }
}
