/*
 * Fills the static host and callback-URL fields of NetConstants from configuration before network
 * calls use them. verify runs three independent steps, one per field. The login and pay hosts come
 * from LPConfigure.checkKey first, with a value read through the content resolver under the
 * "paymentsdk" section as fallback. The PayPal callback URL has only the content-resolver source,
 * under "store". An empty result leaves the existing NetConstants value in place.
 */
package com.cyvarel.loginpaysdk.verify;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.LPConfigure;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.utils.ConfigReader;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 功能:接口参数校验
 */
public class InterfaceParamsVerify {

    public static final String TAG = "InterfaceParamsVerify";

    private static final String PAYMENT_SDK_SECTION = "paymentsdk";
    private static final String PAYMENT_SDK_SECTION_ALT = "paymentsdk";
    private static final String LOGIN_KEY = "login";
    private static final String PAY_KEY = "pay";
    private static final String STORE_KEY = "store";
    private static final String PAYPAL_CB_URL_KEY = "paypal_cb_url";


    /**
     * Each step writes a different NetConstants field and skips the write when its value is empty,
     * so the order of the three calls does not change the outcome.
     */
    public static void verify(Context context) {
        verifyLoginHost(context);
        verifyPayHost(context);
        verifyPayUrl(context);
    }

    /**
     * 验证支付回调 url
     */
    private static void verifyPayUrl(Context context) {
        // There is no second source here: if the "store" entry is empty,
        // NetConstants.PAYPAL_CB_URL keeps its current value.
        String payCallbackUrl = ConfigReader.read(STORE_KEY, PAYPAL_CB_URL_KEY, context.getContentResolver());
        if (!TextUtils.isEmpty(payCallbackUrl)) {
            LogUtil.d(TAG, "Pay --> GetUrlWithSuffix is success");
            NetConstants.PAYPAL_CB_URL = payCallbackUrl;
        }
    }

    /**
     * 验证登录请求Host
     */
    private static void verifyLoginHost(Context context) {
        String loginHost = LPConfigure.checkKey("login_host");
        // The fallback is read even when the configure key has a value, but it is used only when
        // that key is empty.
        String loginHostBackup = ConfigReader.read(PAYMENT_SDK_SECTION, LOGIN_KEY, context.getContentResolver());
        if (TextUtils.isEmpty(loginHost)) {
            loginHost = loginHostBackup;
        }
        // When both sources are empty, NetConstants.LOGIN_HOST is left unchanged rather than
        // cleared.
        if (!TextUtils.isEmpty(loginHost)) {
            LogUtil.d(TAG, "LoginBackup --> GetUrlWithSuffix is success");
            NetConstants.LOGIN_HOST = loginHost;
        }
    }

    /**
     * 验证支付请求Host
     */
    private static void verifyPayHost(Context context) {
        String payHost = LPConfigure.checkKey("pay_host");
        String payBackup = ConfigReader.read(PAYMENT_SDK_SECTION, PAY_KEY, context.getContentResolver());
        // Same precedence as the login host: the configure key wins, and the "paymentsdk"/"pay"
        // entry is used only when that key is empty.
        if (TextUtils.isEmpty(payHost)) {
            payHost = payBackup;
        }
        if (!TextUtils.isEmpty(payHost)) {
            LogUtil.d(TAG, "Pay --> GetUrlWithSuffix is success");
            NetConstants.PAY_HOST = payHost;
        }
    }
}
