/*
 * Reads and writes device settings: Settings.Global values through the caller's ContentResolver,
 * and android.os.SystemProperties through reflection, alongside plain Build and Locale fields. The
 * reflective getters return the caller's default on any exception. Several getters chain
 * fallbacks, trying one property, then another, then a fixed value. The int property reader also
 * drives the shell routing in AppUtils.startIntentSmart.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtils {

    /**
     * Settings.Global.getInt returns defaultValue when the setting is missing or not an integer.
     */
    public static int getGlobalInt(Context context, String name, int defaultValue) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.getInt(resolver, name, defaultValue);
    }

    /**
     * Any exception, such as a missing class or a failed invoke, yields defaultValue.
     */
    public static int getSystemPropertyInt(String name, int defaultValue) {
        int result = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            result = (Integer)method.invoke(null, name, defaultValue);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDistributionChannel(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A null or empty setting is normalized to "", so callers never get null.
        String distributionChannel = Settings.Global.getString(resolver, "product_distribution_channel");
        if (TextUtils.isEmpty(distributionChannel)) {
            distributionChannel = "";
        }
        return distributionChannel;
    }

    public static String getGlobalString(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.getString(resolver, name);
    }

    /**
     * An empty property value also yields defaultValue, so "unset" and "set to empty" cannot be
     * told apart. Exceptions are swallowed silently.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String str = (String)method.invoke(null, key, defaultValue);

            if (!TextUtils.isEmpty(str)) {
                defaultValue = str;
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static boolean putGlobalString(Context context, String name, String value) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.putString(resolver, name, value);
    }

    public static String getProductName() {
        // Tries two properties in order. For example, if the first is empty and the second unset,
        // the result is "unknown".
        String result = getSystemProperty("ro.pvr.product.name", "");
        if (TextUtils.isEmpty(result)) {
            result = getSystemProperty("ro.quasavex.product.name", "unknown");
        }
        return result;
    }

    public static String getDeviceProductName() {
        // Tries the forced name, then the vendor name, then falls back to Build.PRODUCT.
        String result = getSystemProperty("persist.pxr.product.forcename", "");
        if (TextUtils.isEmpty(result)) {
            result = getSystemProperty("pxr.vendorhw.product.name", "");
        }
        if (TextUtils.isEmpty(result)) {
            result = Build.PRODUCT;
        }
        return result;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getRegion(Context context) {
        // A missing or empty setting yields "CN", which also makes isChinaRegion true.
        String region = getGlobalString(context, "user_settings_initialized");
        if (TextUtils.isEmpty(region)) {
            region = "CN";
        }
        return region;
    }

    /**
     * Failures, including a missing class or a rejected write, are only printed.
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("set", String.class, String.class);

            method.invoke(null, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean putGlobalInt(Context context, String name, int value) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.putInt(resolver, name, value);
    }

    /**
     * True only for the exact value 1; an unset or unreadable property reads as 0.
     */
    public static boolean isLogcatEnabled() {
        return SystemUtils.getSystemPropertyInt("persist.pvr.logcatch", 0x0) == 0x1;
    }

    public static boolean isNestEnabled() {
        return SystemUtils.getSystemPropertyInt("persist.nest.currentvalue", 0x0) == 0x1;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static boolean isChinaRegion(Context context) {
        return "CN".equals(getRegion(context));
    }

    public static String getInternalVersion() {
        return SystemUtils.getSystemProperty("ro.pvr.internal.version", "unknown");
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns false when the connectivity service is absent or there is no active network;
     * otherwise returns the active network's isAvailable result.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isAvailable())) {
            return true;
        } else {
            return false;
        }
    }
}
