/*
 * Sends PayPal order requests to the pay server through a single process-wide instance. Each call
 * puts the order's fields, the notify and return URLs from NetConstants and a timestamp, posts
 * them on a new thread, then hands the caller one of two results: callback with the server's code
 * when the answer parses, or exceptionCallBack on a network, HTTP or JSON failure.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvarel.loginpaysdk.net.HttpClient;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONObject;

/**
 * Talks to the pay server. Requests run on a worker thread; callbacks come on the main thread.
 */
public class PicoPay {
    private static final String TAG = "PicoPay";

    private static PicoPay instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PicoPay(Context context) {
        // The application context is kept instead of the caller's, so the singleton never holds an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever they pass.
     */
    public static synchronized PicoPay getInstance(Context context) {
        if (instance == null) {
            instance = new PicoPay(context);
        }
        return instance;
    }

    /**
     * Creates a PayPal order on the pay server. It answers {"code", "msg", "data"}: with code 17000
     * the callback gets data, the order response, else the message.
     */
    public void paypalOrder(final PayOrder order, final PaySdkCallBack callBack) {
        // An empty app key means no app_key is sent; the fields are encoded in the order they are
        // put, and a null one is left out.
        final PicoParameters params = new PicoParameters("");
        params.put("out_trade_no", order.getBusinessOrder());
        params.put("subject", order.getSubject());
        params.put("amount", order.getAmount());
        params.put("currency", order.getCurrency());
        params.put("notify_url", NetConstants.PAYPAL_CB_URL);
        params.put("return_url", NetConstants.SUCCESS_URL);
        params.put("timestamp", Utility.getTime());
        new Thread("paypalOrder") {
            @Override
            public void run() {
                String code;
                String msg;
                try {
                    // HttpClient throws for any status other than 200, so a server error never
                    // reaches the JSON parse and goes to exceptionCallBack.
                    JSONObject jo = new JSONObject(HttpClient.request(context, NetConstants.PAY_HOST + "/paypal/order", "POST", params));
                    code = jo.getString("code");
                    // With code 17000, a missing or non-object data throws and is reported as an
                    // exception; with any other code, a missing msg gives "". A missing code
                    // throws as well.
                    msg = "17000".equals(code) ? jo.getJSONObject("data").toString() : jo.optString("msg");
                } catch (final Exception e) {
                    LogUtil.e(TAG, "paypalOrder: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.exceptionCallBack(e.toString());
                        }
                    });
                    return;
                }
                final String errorCode = code;
                final String errorMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callback(errorCode, errorMsg);
                    }
                });
            }
        }.start();
    }
}
