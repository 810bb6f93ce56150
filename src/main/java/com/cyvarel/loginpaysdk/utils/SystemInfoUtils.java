/*
 * Static helpers that report device and environment facts: network state, Android system
 * properties, Settings.Global entries, the default locale and Build fields. System properties are
 * read and written by reflection on android.os.SystemProperties, and Settings.Global is reached
 * through the given Context's ContentResolver. Several getters chain fallbacks, trying one source
 * and moving to the next when the result is empty. The helpers keep no state of their own, so they
 * can be called in any order.
 */
package com.cyvarel.loginpaysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemInfoUtils {


    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the network is reported as unavailable rather than
        // failing.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so both checks are
        // needed.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 是否开启日志抓取
     */
    public static boolean isLogcatEnabled() {
        // A missing or unreadable property yields the default 0, so only an explicit value of 1
        // counts as enabled.
        if (getSystemPropertyInt("persist.pvr.logcatch", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * nest开关是否打开
     */
    public static boolean isNestEnabled() {
        if (getSystemPropertyInt("persist.nest.currentvalue", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取产品线
     */
    public static String getPvrProductName() {
        // The empty default leaves productName empty when the property is unset, which triggers
        // the second lookup below.
        String productName = getSystemProperty("ro.pvr.product.name", "");
        if (TextUtils.isEmpty(productName)) {
            // Example: if both properties are unset, the result is "unknown".
            productName = getSystemProperty("ro.quasavex.product.name", "unknown");
        }
        return productName;
    }

    /**
     * 获取内部版本号
     */
    public static String getInternalVersion() {
        return getSystemProperty("ro.pvr.internal.version", "unknown");
    }


    /**
     * 获取产品名称
     */
    public static String getDeviceProductName() {
        // Fallback order: forced name, then vendor hardware name, then Build.PRODUCT, which serves
        // as the final fallback.
        String productName = getSystemProperty("persist.pxr.product.forcename", "");
        if (TextUtils.isEmpty(productName)) {
            productName = getSystemProperty("pxr.vendorhw.product.name", "");
        }

        if (TextUtils.isEmpty(productName)) {
            productName = Build.PRODUCT;
        }
        return productName;
    }


    /**
     * 获取语言
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取国家码
     */
    public static String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    /**
     * 获取产销区
     */
    public static String getRegion(Context context) {
        // The region comes from the Settings.Global entry "user_settings_initialized". When that
        // entry is null or empty, the region is "CN", so isChinaRegion is true on devices where it
        // was never written.
        String region = getGlobalString(context, "user_settings_initialized");
        return TextUtils.isEmpty(region) ? "CN" : region;
    }

    /**
     * 是否为中国区
     */
    public static boolean isChinaRegion(Context context) {
        return "CN".equals(getRegion(context));
    }

    /**
     * 分发渠道
     */
    public static String getDistributionChannel(Context context) {
        String channel = Settings.Global.getString(context.getContentResolver(), "product_distribution_channel");
        // A null entry is turned into "", so callers never get null.
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    public static boolean putGlobalString(Context context, String sName, String sValue) {
        // Returns the boolean result of Settings.Global.putString.
        return Settings.Global.putString(context.getContentResolver(), sName, sValue);
    }

    public static boolean putGlobalInt(Context context, String sName, int value) {
        return Settings.Global.putInt(context.getContentResolver(), sName, value);
    }

    public static String getGlobalString(Context context, String sName) {
        return Settings.Global.getString(context.getContentResolver(), sName);
    }

    public static int getGlobalInt(Context context, String sName, int defaultValue) {
        // The default is returned when the entry is missing or is not an integer.
        return Settings.Global.getInt(context.getContentResolver(), sName, defaultValue);
    }

    public static int getSystemPropertyInt(String key, int def) {
        try {
            // Any failure here, such as a missing class, missing method or denied invocation,
            // falls through to return def.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            return (Integer) get.invoke(null, key, def);
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String key, String def) {
        String ret = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String value = (String) (get.invoke(null, key, def));
            // An empty value is also replaced by def, so def wins both on failure and when the
            // property exists but is blank.
            if (!TextUtils.isEmpty(value)) {
                ret = value;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 设置系统属性
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            // Failures are only logged. Because the method returns nothing, callers cannot tell
            // whether the property was set.
            e.printStackTrace();
        }
    }

    /**
     * 获取显示版本号
     */
    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    /**
     * 获取序列号
     */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }


}
