/*
 * Static helpers shared across the SDK. Signing and verification build sorted, URL-encoded
 * key=value strings and hash them with HashUtil. Other helpers parse token JSON and query strings
 * into Bundles and identify the device and build (user agents, model, product, serial, IMEI,
 * system properties). The rest look up the app key from a developer override or manifest
 * meta-data, query packages and signatures, and supply time. Both createSign and the map-based
 * validateSign overloads change the map passed in.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.LPConfigure;
import com.cyvarel.loginpaysdk.verify.config.AppCredentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    private static final String TAG = "Utility";
    private static String serialNumber = "";
    private static final String PROP_SERIALNO = "ro.serialno";


    public static boolean checkPermissions(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds app_secret and removes any signature entry in the caller's map, then sorts the keys,
     * URL-encodes each non-null value as UTF-8, joins the pairs with '&' and hashes the result.
     * Example: {b:2, a:1} with secret s hashes "a=1&app_secret=s&b=2". Null or empty params return
     * null before anything is added.
     */
    public static String createSign(Map<String, Object> params, String appSecret) throws UnsupportedEncodingException {
        if (params == null || params.size() == 0) {
            return null;
        }
        params.put("app_secret", appSecret);
        params.remove("signature");
        String params_str = "";
        int size = params.size();
        String[] keys = new String[size];
        int index = 0;
        for (String str : params.keySet()) {
            keys[index] = str;
            index++;
        }
        Arrays.sort(keys);
        for (int i = 0; i < size; i++) {
            String key = keys[i];
            if (params.get(key) != null) {
                params_str = params_str + key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8") + "&";
            }
        }
        // Drops the trailing '&' left by the loop; if every value is null the string stays empty
        // and its hash is returned.
        if (params_str.endsWith("&")) {
            params_str = params_str.substring(0, params_str.length() - 1);
        }
        String md5_str = HashUtil.hash(params_str);
        return md5_str;
    }


    /**
     * Returns null for empty text, text without '{', invalid JSON, or a ret_code that is missing
     * or non-numeric (a missing one is "", which fails Integer parsing). ret_code 0 copies the
     * token fields from data and fails if data is absent. Any other code keeps only ret_code and
     * ret_msg.
     */
    public static Bundle decodeJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || jsonStr.indexOf("{") < 0) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Bundle args = new Bundle();
            int code = Integer.valueOf(jsonObject.optString("ret_code"));
            LogUtil.i(TAG, "code= " + code);
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                args.putString("open_id", data.optString("open_id"));
                args.putString("expires_in", data.optString("expires_in"));
                args.putString("access_token", data.optString("access_token"));
                args.putString("refresh_token", data.optString("refresh_token"));
                args.putString("signature", data.optString("signature"));
            } else {
                String msg = jsonObject.optString("ret_msg");
                args.putString("ret_code", code + "");
                args.putString("ret_msg", msg);
            }
            return args;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on '&', then on '='. A pair without '=' maps to the empty string, later duplicates
     * overwrite earlier ones, and text after a second '=' is dropped, so "a=b=c" gives a -> b.
     * Null input gives an empty Bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                try {
                    params.putString(URLDecoder.decode(v[0], "UTF-8"),
                            v.length > 1 ? URLDecoder.decode(v[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 3 dip at density 1.5 gives
     * (int)(4.5 + 0.5) = 5.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Produces MANUFACTURER-MODEL_RELEASE_picosdk_<version>_android, with whitespace runs in the
     * version replaced by underscores.
     */
    public static String generateUA(Context context) {
        String sdkVersion = "0031405000";
        return Build.MANUFACTURER + '-' + Build.MODEL + '_' + Build.VERSION.RELEASE + "_picosdk_" + sdkVersion.replaceAll("\\s+", "_") + "_android";
    }

    /**
     * Unlike generateUA, the fields here are separated by double underscores and the OS release
     * comes last, prefixed by "android".
     */
    public static String generateUAAid(Context context) {

        StringBuilder ua = new StringBuilder();
        //设备生产商
        ua.append(Build.MANUFACTURER);
        ua.append("-");
        //设备型号
        ua.append(Build.MODEL);
        ua.append("__");
        //分包名
        ua.append("picosdk");
        ua.append("__");
        try {
            /**
             * SDK版本
             */
            String sdkVersion = "0031405000";
            ua.append(sdkVersion.replaceAll("\\s+", "_"));
        } catch (Exception e) {
            ua.append("unknown");
        }
        ua.append("__");
        // 系统类型
        ua.append("android");
        ua.append("__").append("android").append(Build.VERSION.RELEASE);
        return ua.toString();
    }

    /**
     * 获取设置在AndroidManifest.xml中的AppKey。
     * @param context
     * @return AppKey
     */
    public static String getAppKey(Context context) {
        // Returns null when the "key" entry is missing. If the app has no meta-data at all,
        // metaData is null, the exception is caught and the empty string is returned.
        String appKey = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                appKey = applicationInfo.metaData.getString("key");
                if (appKey == null) {
                    LogUtil.e(TAG + "-Key", "Could not read NEST_APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * A non-empty value from LPConfigure.checkKey wins over the manifest. Otherwise the meta-data
     * value is converted with toString, so numeric entries also work, and then trimmed. A missing
     * entry or failed lookup yields the empty string.
     */
    public static String getAppKey(Context context, String key) {
        String appKey = "";
        if (!TextUtils.isEmpty(LPConfigure.checkKey(key))) {
            //开发者自行set的时候，我们会直接读取开发者set的key。
            return LPConfigure.checkKey(key);
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Object obj = applicationInfo.metaData.get(key);
                if (obj != null) {
                    appKey = obj.toString();
                }
                if (appKey == null) {
                    LogUtil.e(TAG + "-Key", "Could not read " + key + " meta-data from AndroidManifest.xml.");
                } else {
                    appKey = appKey.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /*
    * 读取设备区域
    * */
    public static String getCountryCode(Context context) {
        return Settings.Global.getString(context.getContentResolver(), "user_settings_initialized");
    }

    /**
     * Formats local time as yyyy-MM-dd HH:mm:ss in the default locale; the date is formatted once
     * for the log and once for the result.
     */
    public static String getDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        LogUtil.i(TAG, "time = " + sdf.format(d));
        return sdf.format(d);
    }

    /**
     * Returns the telephony device id only when this app holds READ_PHONE_STATE. Without it, on a
     * null id or on any exception, the empty string is returned.
     */
    public static String getDeviceIMEI(Context context) {
        String DEFAULT_IMEI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
                String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    return deviceId;
                }
            } else {
                LogUtil.e(TAG, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_IMEI;
    }

    public static String getModelName() {
        String modelNameByNew;
        String modelName;
        // A non-empty vendor model property takes precedence over Build.MODEL.
        modelNameByNew = SystemInfoUtils.getSystemProperty("pxr.vendorhw.product.model", "");
        if (!TextUtils.isEmpty(modelNameByNew)) {
            modelName = modelNameByNew;
        } else {
            modelName = Build.MODEL;
        }
        return modelName;
    }

    /*
      异步获取NTP校准后的时间。
     */
    public static void getNTPTime(TimeCallback callback) {
        NtpUtil.getNTPTimeAsync(callback);
    }

    /*
     * 判断是否存在该报名的应用
     * */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getProductName() {
        // Checked in order: the forced-name property, then the vendor product name, then
        // Build.PRODUCT when both are empty.
        String productName = SystemInfoUtils.getSystemProperty("persist.pxr.product.forcename", "");
        if (TextUtils.isEmpty(productName)) {
            productName = SystemInfoUtils.getSystemProperty("pxr.vendorhw.product.name", "");
        }
        return TextUtils.isEmpty(productName) ? Build.PRODUCT: productName;
    }

    /**
     * Runs the getprop shell command and returns only the first line of its output, or null if
     * there is none or the command fails. The finally block closes the reader and destroys the
     * process on every path.
     */
    public static String getProperties() {
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        String command = "getprop pico";
        BufferedReader bufferedReader = null;
        try {
            proc = runtime.exec(command);
            InputStream inputStream = proc.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            bufferedReader = new BufferedReader(inputStreamReader);
            String properties = bufferedReader.readLine();
            if (properties != null) {
                LogUtil.w(TAG, "getprop pico: " + properties);
                return properties;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return null;
    }

    /**
     * get sn
     */
    public static String getSN() {
        return Build.SERIAL;
    }

    /**
     * get sign of app
     */
    public static String getSign(Context context, String packageName) {
        // Hashes only the first signing certificate whose bytes are non-null; an unknown package
        // or no such certificate gives null.
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : mPackageInfo.signatures) {
                byte[] array = signature.toByteArray();
                if (array != null) {
                    String md5_sign = HashUtil.hash(array);
                    return md5_sign;
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * read a system property through android.os.SystemProperties, falling back to defValue
     */
    public static String getSystemProperties(String key, String defValue) {
        // Calls android.os.SystemProperties.get through reflection; invoke receives the Class as
        // its target, which a static method ignores. An empty result or any reflection failure
        // leaves defValue.
        String value = defValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defValue));
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }



    /**
     * Delegates to NtpUtil, whereas getTimeStamp reads System.currentTimeMillis directly.
     */
    public static long getTime() {
        return NtpUtil.getTime();
    }

    /*
     * 获取时间戳,单位为毫秒
     * */
    public static String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * Locale equality is exact, so only zh_CN, zh and zh_TW return true; other Chinese variants
     * such as zh_HK return false.
     */
    public static boolean isChineseLocale(Context context) {
        try {
            if (!Locale.CHINA.equals(context.getResources().getConfiguration().locale) && !Locale.CHINESE.equals(context.getResources().getConfiguration().locale) && !Locale.SIMPLIFIED_CHINESE.equals(context.getResources().getConfiguration().locale) && !Locale.TAIWAN.equals(context.getResources().getConfiguration().locale)) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Queries services registered for the sdkidentity action. versionCode ends up as that of the
     * last resolved service whose package info can be read, so list order decides which package is
     * compared with the threshold. No matching service gives false.
     */
    public static Boolean isPicoVersionSupportNewPay(Context context) {
        Boolean isPicoVersionSupportNewPay = false;
        Intent it = new Intent("com.cyvarel.action.sdkidentity");
        it.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(it, 0);
        if (list != null && !list.isEmpty()) {
            int versionCode = 0;
            for (ResolveInfo resolveInfo : list) {
                String packageName = "";

                if (resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.applicationInfo != null
                        && !TextUtils.isEmpty(resolveInfo.serviceInfo.applicationInfo.packageName)) {
                    packageName = resolveInfo.serviceInfo.applicationInfo.packageName;
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        versionCode = packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (versionCode >= 1920) {//1920及以上的版本支持新支付
                isPicoVersionSupportNewPay = true;
            }
        }

        return isPicoVersionSupportNewPay;
    }

    /**
     * False for unknown packages, since getPackageInfo returns null; otherwise tests the
     * FLAG_SYSTEM bit of the application flags.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
        return packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }


    /*
    * 通过传入的uri启动用户中心的详情界面
    * */
    public static void openUserCenterActivity(Context context, String uri, Bundle extras) {
        // Opens the uri with ACTION_VIEW in a new task, which starting from a non-activity context
        // requires, and tags the intent with the caller's package. A missing handler is ignored.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            intent.putExtra("userCenter_appPackage", context.getPackageName());

            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Parses the given URI string into a bundle of key-values.
     *
     * @param uriStr string from which a URI is parsed.
     * @return bundle instance which is filled by key-values.
     */
    public static Bundle parseUri(String uriStr) {
        // Only the query part is decoded; a parse failure returns an empty Bundle.
        try {
            URI uri = new URI(uriStr);
            return decodeUrl(uri.getQuery());
        } catch (Exception e) {
        }
        return new Bundle();
    }

    /**
     * Parses the given URL string into a bundle of key-values.
     *
     * @param urlStr string from which a URL is parsed.
     * @return bundle instance which is filled by key-values.
     */
    public static Bundle parseUrl(String urlStr) {
        try {
            URL url = new URL(urlStr);
            Bundle b = decodeUrl(url.getQuery());
            b.putAll(decodeUrl(url.getRef()));
            return b;
        } catch (MalformedURLException e) {
        }
        return new Bundle();
    }

    public static String safeString(String message) {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    /**
     * Signs the map in place and returns the same map. It adds signKey=signValue, then hashes the
     * sorted, encoded pairs, leaving out signature, username, password and null values. The hash
     * is stored under signature and signKey is removed again.
     */
    public static LinkedHashMap<String, Object> validateSign(LinkedHashMap<String, Object> paramsOut, String signKey, String signValue) throws UnsupportedEncodingException {
        paramsOut.put(signKey, signValue);

        int size = paramsOut.size();
        String[] keys = new String[size];
        int index = 0;
        String linkStr = "";
        for (String str : paramsOut.keySet()) {
            keys[index] = str;
            index++;
        }
        Arrays.sort(keys);
        for (int i = 0; i < size; i++) {
            String key = keys[i];
            if (!"signature".equals(key) && !"username".equals(key) && !"password".equals(key) && paramsOut.get(key) != null) {
                linkStr = linkStr + key + "=" + URLEncoder.encode(paramsOut.get(key).toString(), "utf-8") + "&";
            }
        }
        if (linkStr.endsWith("&")) {
            linkStr = linkStr.substring(0, linkStr.length() - 1);
        }

        String sign = HashUtil.hash(linkStr);
        paramsOut.put("signature", sign);
        paramsOut.remove(signKey);
        return paramsOut;
    }

    /**
     * Removes signature from the caller's map, rebuilds the sorted, encoded string of non-null
     * values and compares its hash with the removed value. The map must hold the same entries used
     * when signing, app_secret included, for the hashes to match.
     */
    public static boolean validateSign(Map<String, Object> params) {
        if (params == null || params.size() == 0 || params.get("signature") == null) {
            return false;
        }
        String sign = params.get("signature").toString();
        String params_str = "";
        params.remove("signature");
        int size = params.size();
        String[] keys = new String[size];
        int index = 0;
        for (String str : params.keySet()) {
            keys[index] = str;
            index++;
        }
        Arrays.sort(keys);
        for (int i = 0; i < size; i++) {
            try {
                String key = keys[i];
                if (params.get(key) != null) {
                    params_str = params_str + key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8") + "&";
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (params_str.endsWith("&")) {
            params_str = params_str.substring(0, params_str.length() - 1);
        }
        boolean verify = HashUtil.hash(params_str).equals(sign);
        return verify;
    }

    /**
     * Copies every JSON field into a map and adds app_secret from AppCredentials, so the hash is
     * built the same way as in createSign. A JSON object without a signature field returns false.
     */
    public static boolean validateSign(JSONObject jsonObject) {
        Iterator<String> iterator = jsonObject.keys();
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, jsonObject.opt(key));
            }
            //sign
            params.put("app_secret", AppCredentials.appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return validateSign(params);
    }
}
