// Stand-in for the device's app-verification service (package com.pvr.verify), a licence server.
// It refuses every request: REFUSED reaches the caller's ICallback after verifyAsync returns, on
// the main looper, as an answer from the real service's own process would. install() makes the
// package known and its binder bindable under Robolectric.
package com.pvr.verify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class VerifyService extends IVerify.Stub {
    public static final String PACKAGE = "com.pvr.verify";
    public static final int REFUSED = -100;

    /** Every request as "appId/packageName", oldest first. */
    public final List<String> requests = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VerifyService install(Application application) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(info);
        VerifyService service = new VerifyService();
        Intent intent = new Intent("com.pvr.verify.VERIFY_APP").setPackage(PACKAGE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, PACKAGE + ".VerifyService"), service);
        return service;
    }

    @Override
    public void verifyAsync(String appId, String packageName, String publicKey, final ICallback callback) {
        requests.add(appId + "/" + packageName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.callback(REFUSED);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
