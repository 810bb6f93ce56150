/*
 * Shared fixtures for the pay tests. The provider reports the user center app and its support api,
 * the callback records each call as one string, await pumps the main looper until a value is
 * ready, and installApp adds an app whose activity answers a pay action. supportApi is static, so
 * a value set by one test stays until it is set again.
 */
package com.cyvarel.loginpaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the pay tests share: a callback that records, a wait that runs the main looper, apps to install. */
public class TestSupport {
    public static final String USER_CENTER = "com.example.usercenter";

    /** The user center app's provider, as Robolectric.setupContentProvider registers it: names the app and its support api. */
    public static class UserCenterProvider extends ContentProvider {
        /**
         * Read on every query, so a test can change it before the provider is asked.
         */
        public static int supportApi = 2;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"support_api", "package"});
            cursor.addRow(new Object[]{supportApi, USER_CENTER});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static class RecordingCallback implements PayCallback {
        public final List<String> calls = new ArrayList<>();

        /**
         * Each entry joins the method name and its arguments with spaces, so a null msg appears as
         * the word null. Tests compare these whole strings.
         */
        @Override public void onPayResult(PayManager.PayType payType, String code, String msg) { calls.add("onPayResult " + payType + " " + code + " " + msg); }
        @Override public void onSuccess() { calls.add("onSuccess"); }
        @Override public void onFailure(PayManager.PayType payType, String code, String msg) { calls.add("onFailure " + payType + " " + code + " " + msg); }
    }

    /** Runs the main looper until value gives non-null or true, for at most 10 s. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // 500 rounds of idle plus a 20 ms sleep give the 10 s bound. idle runs everything due on
        // the main looper before each check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // A Boolean counts only when true, so the supplier can be a condition; any other
            // non-null value is returned as is.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Installs a package whose activity answers action, a system app when system is set. */
    public static void installApp(Context context, String packageName, String action, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM is what marks the package as a system app to any check of its
        // ApplicationInfo.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".PayActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // The default category is needed because an implicit activity start matches only filters
        // that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
