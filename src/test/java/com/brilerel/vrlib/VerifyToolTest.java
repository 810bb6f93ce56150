/*
 * Tests VerifyTool's app check against a verify service that refuses (VerifyService) and one that
 * never answers (SilentService). Each test checks what reaches the registered NativeVerfyInterface
 * and which verifyAPPCallback messages reach the game object. setUp resets VerifyTool's static
 * fields, the recorded messages, the pay configs and the home-key object name, since all persist
 * across tests in one process. Timed tests advance the main looper to reach the ten-second timeout
 * and the five-second rebind.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pvr.verify.ICallback;
import com.pvr.verify.IVerify;
import com.pvr.verify.VerifyService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VerifyToolTest {
    private Application app;
    /**
     * Everything the registered callback hears, in order.
     */
    private final List<String> heard = new ArrayList<>();

    /** A verify service that takes requests and never answers. */
    private static class SilentService extends IVerify.Stub {
        /**
         * Counts requests but never calls the callback, so only the timeout can end them.
         */
        int requests;

        @Override
        public void verifyAsync(String appId, String packageName, String publicKey, ICallback callback) {
            requests++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
        QuasavexSDK.intConfigs.clear();
        VerifyTool.handler = null;
        VerifyTool.iserDied = false;
        VerifyTool.myappID = null;
        VerifyTool.mypublicKey = null;
        HomeKeyReceiver.unityObjectName = "Game";
        LoadingUtils.shouldFinish = false;
        VerifyTool.registerCallback(new NativeVerfyInterface() {
            @Override public void verifyCallback(int code) { heard.add("verify " + code); }
            @Override public void bindSuccessCallback() { heard.add("bound"); }
        });
    }

    private UnityPlayerNativeActivityPico launch() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup().get();
    }

    private SilentService installSilent() {
        PackageInfo info = new PackageInfo();
        info.packageName = VerifyService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        SilentService service = new SilentService();
        // Routes a bind for the verify action in that package to the silent stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.pvr.verify.VERIFY_APP").setPackage(VerifyService.PACKAGE),
                new ComponentName(VerifyService.PACKAGE, "Silent"), service);
        return service;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void theLicenceServiceRefusesAndTheRefusalReachesCallbackAndGame() {
        VerifyService service = VerifyService.install(app);
        UnityPlayerNativeActivityPico activity = launch();
        // verifyAPP returns false at once, and nothing is heard until the looper runs. After 11 s,
        // one request has carried the app id and this package name, and the refusal has reached
        // both the callback and the game object.
        assertFalse(VerifyTool.verifyAPP(activity, "app1", "key1"));
        assertTrue(heard.isEmpty());
        idleFor(11);
        assertEquals(Arrays.asList("app1/" + activity.getPackageName()), service.requests);
        assertEquals(Arrays.asList("verify " + VerifyService.REFUSED), heard);
        assertEquals(Arrays.asList("Game.verifyAPPCallback(" + VerifyService.REFUSED + ")"), UnityPlayer.messages);
    }

    @Test
    public void aBoundVerifyToolReportsBindingThenTheRefusal() {
        VerifyService.install(app);
        VerifyTool tool = new VerifyTool(app);
        // Binding reports once the looper runs. verifyAPPExt returns 0 before the refusal arrives,
        // and the second unbind must not throw.
        assertTrue(tool.bindVerifyService());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bound"), heard);
        assertEquals(0, VerifyTool.verifyAPPExt(app, "app1", "key1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bound", "verify " + VerifyService.REFUSED), heard);
        tool.unbindVerifyService();
        tool.unbindVerifyService();
    }

    @Test
    public void withoutTheServiceInstalledTheResultIsMinusTwo() {
        // With no service package installed the result is SERVICE_NOT_EXIST, heard as -2. A null
        // app id still reports, but a null id and key together add nothing.
        assertEquals(VerifyTool.SERVICE_NOT_EXIST, VerifyTool.verifyAPPExt(app, "app1", "key1"));
        assertFalse(VerifyTool.verifyAPP(app, null, "key1"));
        assertEquals(Arrays.asList("verify -2", "verify -2"), heard);
        assertFalse(VerifyTool.verifyAPP(app, null, null));
        assertEquals(2, heard.size());
    }

    @Test
    public void noAnswerInTenSecondsIsMinusFive() {
        installSilent();
        launch();
        assertEquals(0, VerifyTool.verifyAPPExt(app, "app1", "key1"));
        // The timeout is exactly ten seconds: nothing at 9 s, and -5 at 10 s.
        idleFor(9);
        assertTrue(UnityPlayer.messages.isEmpty());
        idleFor(1);
        assertEquals(Arrays.asList("Game.verifyAPPCallback(-5)"), UnityPlayer.messages);

        VerifyTool tool = new VerifyTool(app);
        tool.bindVerifyService();
        shadowOf(Looper.getMainLooper()).idle();
        VerifyTool.verifyAPPExt(app, "app2", "key2");
        // The second request's timeout is driven through the looper of VerifyTool.handler and
        // reaches the callback as -5, after the bind report.
        Object handler = VerifyTool.handler;
        shadowOf(((android.os.Handler) handler).getLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("bound", "verify -5"), heard);
    }

    @Test
    public void afterTheServiceDiesItIsUnboundUntilRebindInFiveSecondsThenTheRequestIsReissued() {
        SilentService service = installSilent();
        UnityPlayerNativeActivityPico activity = launch();
        VerifyTool.verifyAPPExt(activity, "app1", "key1");
        // Simulates the service dying. iserDied is then set, and a new request returns BIND_FAILD.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        assertTrue(VerifyTool.iserDied);
        assertEquals(VerifyTool.BIND_FAILD, VerifyTool.verifyAPPExt(activity, "app1", "key1"));
        // The rebind comes at 5 s, not 4, and reissues the request, so the silent service counts
        // two. The game sees -3 first, then -5 after ten more seconds.
        idleFor(4);
        assertEquals(1, service.requests);
        idleFor(1);
        assertEquals(2, service.requests);
        idleFor(10);
        assertEquals(Arrays.asList("Game.verifyAPPCallback(-3)", "Game.verifyAPPCallback(-5)"), UnityPlayer.messages);
    }
}
