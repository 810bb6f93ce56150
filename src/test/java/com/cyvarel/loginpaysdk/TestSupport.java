package com.cyvarel.loginpaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the pay tests share: a callback that records, a wait that runs the main looper, an app installer. */
public class TestSupport {

    public static class RecordingCallback implements PayCallback {
        public final List<String> calls = new ArrayList<>();

        @Override public void onPayResult(PayManager.PayType payType, String code, String msg) { calls.add("onPayResult " + payType + " " + code + " " + msg); }
        @Override public void onSuccess() { calls.add("onSuccess"); }
        @Override public void onFailure(PayManager.PayType payType, String code, String msg) { calls.add("onFailure " + payType + " " + code + " " + msg); }
    }

    /** Runs the main looper until value gives non-null or true, for at most 10 s. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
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
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".PayActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
