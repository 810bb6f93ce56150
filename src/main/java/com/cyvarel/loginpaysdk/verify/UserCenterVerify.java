/*
 * Finds an installed user-center app and the API level it supports, using two independent sources.
 * One source is a content-provider query. The other is the set of services answering an identity
 * action, each checked for a JSON asset in its package. A candidate from either source is accepted
 * only if PicoSignatureChecker.isTrustedApp passes for its package. getUserCenterInfo runs both
 * lookups and keeps the candidate with the higher supportApi. Any exception inside a lookup is
 * caught and treated as no result.
 */
package com.cyvarel.loginpaysdk.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.PicoSignatureChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state between calls; each getUserCenterInfo call queries both sources again.
 */
public class UserCenterVerify {

    public static final String TAG = "UserCenterVerify";


    private static final String SDK_IDENTITY_ACTION = "com.cyvarel.action.sdkidentity";

    private static final String CONFIG_ASSET_NAME = "pico_for_sdk.json";

    private static final String PROVIDER_URI = "content://com.cyvarel.sdkprovider/sdk/query";

    private static final String KEY_SUPPORT_API = "support_api";
    private static final String KEY_PACKAGE = "package";


    /**
     * The setters are private, so only the enclosing class can fill an instance.
     */
    public static class UserCenterInfo {

        private int supportApi;
        private String packageName;

        private void setSupportApi(int supportApi) {
            this.supportApi = supportApi;
        }

        private void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }


        public int getSupportApi() {
            return supportApi;
        }

        /**
         * A returned info can still be unavailable: a missing support_api key in the asset gives
         * -1, and a provider row can give 0, and both fail the supportApi > 0 test.
         */
        public boolean isAvailable() {
            return !TextUtils.isEmpty(packageName) && supportApi > 0;
        }


        @Override
        public String toString() {
            return "UserCenterInfo: PackageName = " + packageName + ", supportApi = " + supportApi;
        }
    }


    /**
     * Returns null on an empty package name, an empty asset, an untrusted package, or any
     * exception while reading or parsing.
     */
    private UserCenterInfo parseInfoFromAsset(Context context, String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        InputStream is = null;
        try {
            String tmpContentByAsset;
            LogUtil.i(TAG, "parseUserCenterInfoByAsset packageName :" + packageName);
            // The other package's context is needed to open its assets; if the package cannot be
            // found, the exception is caught and the method returns null.
            Context perfectContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            LogUtil.i(TAG, "parseUserCenterInfoByAsset PicoContext :" + perfectContext);
            byte[] buf = new byte[4096];
            AssetManager assetManager = perfectContext.getAssets();
            LogUtil.i(TAG, "assets :" + assetManager);
            is = assetManager.open(CONFIG_ASSET_NAME);
            LogUtil.i(TAG, "is :" + is);
            int len;
            StringBuilder sbContent = new StringBuilder();
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                tmpContentByAsset = new String(buf, 0, len);
                sbContent.append(tmpContentByAsset);
            }

            // The signature check runs only after the whole asset is read; an untrusted package
            // falls through to the final return null.
            if (!TextUtils.isEmpty(sbContent.toString()) && PicoSignatureChecker.isTrustedApp(context, packageName)) {

                LogUtil.i(TAG, "parseUserCenterInfoByAsset sbContent :" + sbContent.toString());
                JSONObject joContent = new JSONObject(sbContent.toString());
                // A missing or non-numeric support_api yields -1.
                int supportApi = joContent.optInt(KEY_SUPPORT_API, -1);
                LogUtil.i(TAG, "parseUserCenterInfoByAsset supportApi :" + supportApi);

                UserCenterInfo info = new UserCenterInfo();
                info.setPackageName(packageName);
                info.setSupportApi(supportApi);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs on every path, including the early return of info, so the asset stream is
            // always released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return null;
    }


    /**
     * The result comes from the first service in the list whose asset can be read and passes the
     * checks. It is null when no service resolves or none passes.
     */
    private UserCenterInfo findInfoFromService(Context context) {

        Intent it = new Intent(SDK_IDENTITY_ACTION);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // Services are matched by the identity action plus the default category.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(it, 0);

        UserCenterInfo info = null;
        if (null != services && !services.isEmpty()) {

            for (ResolveInfo service : services) {
                // Entries with no package name are skipped without calling parseInfoFromAsset, so
                // info stays null and the loop goes on to the next service.
                if (null != service.serviceInfo && null != service.serviceInfo.applicationInfo && !TextUtils.isEmpty(service.serviceInfo.applicationInfo.packageName)) {
                    info = parseInfoFromAsset(context, service.serviceInfo.applicationInfo.packageName);
                }
                if (info != null) {
                    break;
                }
            }

        }

        return info;
    }


    private UserCenterInfo queryInfoFromProvider(Context context) {
        Cursor cursor = null;
        try {
            LogUtil.i(TAG, "查询Provider");
            // Null projection, selection and sort order request every column and row that the
            // provider returns.
            cursor = context.getContentResolver().query(Uri.parse(PROVIDER_URI), null, null, null, null);

            LogUtil.i(TAG, "查询provider cursor:" + cursor);
            String packageName = null;
            int supportApi = 0;

            String logMsg = "cursor 为空";

            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites the previous values, so only the last row counts; for rows
                // (A, 1) then (B, 3), packageName becomes B and supportApi becomes 3.
                while (cursor.moveToNext()) {
                    supportApi = cursor.getInt(cursor.getColumnIndex(KEY_SUPPORT_API));
                    packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE));
                }
                LogUtil.i(TAG, "supportApi :" + supportApi);
                logMsg = "packageName :" + packageName;
            }
            LogUtil.i(TAG, logMsg);
            // supportApi is not checked here, so a trusted package with supportApi 0 is still
            // returned.
            if (!TextUtils.isEmpty(packageName) && PicoSignatureChecker.isTrustedApp(context, packageName)) {
                LogUtil.i(TAG, "验证包名通过");
                UserCenterInfo info = new UserCenterInfo();
                info.setPackageName(packageName);
                info.setSupportApi(supportApi);
                return info;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                // Closed here so the cursor is released on success, on the null return and after
                // an exception.
                cursor.close();
            }
        }
        return null;
    }


    public UserCenterInfo getUserCenterInfo(Context context) {
        // Both lookups always run; neither is skipped when the other succeeds.
        UserCenterInfo infoFromProvider = queryInfoFromProvider(context);
        UserCenterInfo infoFromService = findInfoFromService(context);


        boolean infoProvider = null != infoFromProvider;
        boolean infoService = null != infoFromService;

        UserCenterInfo info = null;
        if (infoProvider && infoService) {

            // Ties go to the provider: with provider 2 and service 2 the provider wins, while
            // provider 1 and service 3 picks the service.
            if (infoFromProvider.getSupportApi() >= infoFromService.getSupportApi()) {
                info = infoFromProvider;
            } else {
                info = infoFromService;
            }
        } else if (infoProvider) {
            info = infoFromProvider;
        } else if (infoService) {
            info = infoFromService;
        }


        // Null only when neither source yielded a trusted package.
        return info;
    }


}
