/*
 * Routes a payment request to one handler per pay type, after checking that the current region
 * allows the type. init2 must run first: it stores the application context and registers an
 * activity tracker, and until then pay and getSupportedTypes throw IllegalArgumentException. The
 * handler map is static and filled once, so every call for a type reaches the same handler
 * instance. getCurrentActivity prefers the tracker's activity and falls back to reading
 * UnityPlayer.currentActivity by reflection.
 */
package com.cyvarel.loginpaysdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyvarel.loginpaysdk.core.alipay.AliPayHandler;
import com.cyvarel.loginpaysdk.core.handler.PayHandler;
import com.cyvarel.loginpaysdk.core.pico.PicoPayHandler;
import com.cyvarel.loginpaysdk.core.region.RegionChecker;
import com.cyvarel.loginpaysdk.core.wechat.WxPayHandler;
import com.cyvarel.loginpaysdk.core.codec.AliVrPayHandler;
import com.cyvarel.loginpaysdk.core.codec.ResultDispatcher;
import com.cyvarel.loginpaysdk.core.paypal.PaypalPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付管理器
 * 提供支付宝、微信、PayPal 等支付方式
 */
public class PayManager
{
    private static final String TAG = "f";

    public Context context;
    /**
     * Region lists that getSupportedTypes returns: RO when overseas with AliVr support, T for the
     * secondary region, TE for any other overseas region, and F when not overseas. ALI is in none
     * of them, so pay rejects it with 14001 before it reaches its registered handler.
     */
    private PayType[] PAY_RESULTS_RO = new PayType[]{PayType.ALIVR,PayType.PICO};
    private PayType[] PAY_RESULTS_T = new PayType[]{PayType.PAYPAL,PayType.PICO};
    private PayType[] PAY_RESULTS_TE = new PayType[]{PayType.PAYPAL,PayType.PICO};
    private PayType[] PAY_RESULTS_F = new PayType[]{PayType.ALIVR,PayType.WX,PayType.PICO};

    private ActivityTracker activityTracker = new ActivityTracker();

    public static final String SERVER_NETWORK_ERROR = "SERVER_NETWORK_ERROR";
    public static final String ALIVR_PAY_FAILURE = "ALIVR_PAY_FAILURE";
    /**
     * Callers receive these string values as codes, and the values differ from the constant names,
     * so match on the constants.
     */
    public static final String ALIVR_PAY_CANCEL = "ALIVR_PAY_CANNEL";
    public static final String PAYPAL_PAY_CANCEL = "AYPAL_PAY_CANNEL";

    public enum PayType {
        PICO, ALI, ALIVR, WX, PAYPAL
    }

    /**
     * There is one shared handler per type, so any state a handler keeps between calls is shared
     * by every order of that type.
     */
    private static Map<PayType, PayHandler> payHandlers = new HashMap();

    static {
        payHandlers.put(PayType.ALIVR, new AliVrPayHandler());
        payHandlers.put(PayType.PICO, new PicoPayHandler());
        payHandlers.put(PayType.ALI, new AliPayHandler());
        payHandlers.put(PayType.WX, new WxPayHandler());
        payHandlers.put(PayType.PAYPAL, new PaypalPay());
    }


    /**
     * INSTANCE is built when getInstance first loads this holder class, and JVM class
     * initialisation makes that happen once and thread-safely.
     */
    private static class InstanceHolder{
        private final static PayManager INSTANCE = new PayManager();
    }

    private PayManager(){}

    public static PayManager  getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private void checkInitialized() {
        if (this.context == null) {
            throw new IllegalArgumentException("Use PvrPay,you must call #init() method first");
        }
    }

    /**
     * When the tracker holds no activity, this is the engine's current activity,
     * which the game's scripts run in, or null without an engine.
     */
    public Activity getCurrentActivity() {
        if (activityTracker.currentActivity != null) {
            return activityTracker.currentActivity;
        }
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Field fieldobj = classtype.getDeclaredField("currentActivity");
            // currentActivity is static, so the object argument to get is ignored, and a null
            // field value is returned as null. A missing class or field ends in the catch.
            return (Activity) fieldobj.get(classtype);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no engine activity: " + e);
            return null;
        }
    }

    /**
     * Reads the map directly, without the region check that pay applies, and returns null for a
     * type with no handler.
     */
    public PayHandler getHandler(PayType payType) {
        return payHandlers.get(payType);
    }


    public void init2(Application application) {
        // Stores the application context, not the activity's; PaypalCallback later starts the
        // browser activity from it.
        this.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this.activityTracker);
    }

    /**
     * @param payType  支付方式
     * @param payOrder 订单
     * @param payCallback 错误输出
     */
    public synchronized void pay(PayType payType, PayOrder payOrder, PayCallback payCallback) {
        // The checks run in this order: init (throws), null type (throws), then region support and
        // handler lookup, which both report 14001 through payCallback and are only logged when
        // payCallback is null.
        checkInitialized();
        if (payType == null) {
            throw new IllegalArgumentException("call #pay method,payType must not be null");
        } else {
            Log.i(TAG, "pay: type=" + payType.name());
            if (!isSupported(payType)) {
                Log.w(TAG, "pay: nonsupport pay Type !!! please call #getSupportType get types that support");
                if (payCallback != null) {
                    payCallback.onPayResult(payType, "14001", "nonsupport pay Type !!!");
                }
            } else {
                PayHandler payHandler = payHandlers.get(payType);
                if (payHandler == null) {
                    Log.w(TAG, "pay: there is no this way of " + payType.name());
                    if (payCallback != null) {
                        payCallback.onPayResult(payType, "14001", "nonsupport pay Type !!");
                    }
                } else {

                    // payOrder is not checked here and goes to the handler as given.
                    payHandler.pay(payOrder, payCallback);
                }
            }
        }
    }

    public void dispatchResult(String requestCode, Bundle data ) {
        // Forwards without the init check.
        ResultDispatcher.dispatch(requestCode, data);
    }

    public List<PayType> getSupportedTypes() {
        checkInitialized();
        List<PayType> lst;
        // For example, not overseas gives [ALIVR, WX, PICO], and overseas with AliVr support gives
        // [ALIVR, PICO]. Arrays.asList wraps the field array itself, so the list is fixed-size and
        // a set on it changes that array for later calls.
        if (RegionChecker.isOverseas()) {
            if (RegionChecker.supportsAliVr(context)) {
                lst = Arrays.asList(this.PAY_RESULTS_RO);
            } else if (RegionChecker.isSecondaryRegion(context)) {
                lst = Arrays.asList(this.PAY_RESULTS_T);
            } else {
                lst = Arrays.asList(this.PAY_RESULTS_TE);
            }
        } else {
            lst = Arrays.asList(this.PAY_RESULTS_F);
        }
        return lst;
    }
    private boolean isSupported(PayType payType) {
        List<PayType> types = this.getSupportedTypes();
        return types != null && types.contains(payType);
    }

}
