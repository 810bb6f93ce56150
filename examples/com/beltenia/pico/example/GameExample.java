/*
 * Drives the SDK through one scripted game session inside a Robolectric test and prints what each
 * step produces. play first builds the machine side: local voice and pay servers, in-process
 * controller and hummingbird services bound through the shadow application, settings, permissions
 * and the loading config. Only then does it start the activity and work through verification,
 * controller keys, voice, payment and the engine's received messages. Between steps, run pumps the
 * main looper so that posted callbacks and service connections land before the next step reads
 * their effects. Destroy comes last, under a security manager that turns System.exit into an
 * exception.
 */
package com.beltenia.pico.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.VRConfigUtils;
import com.brilerel.vrlib.VerifyTool;
import com.cyvarel.loginpaysdk.core.PayCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.prirevia.voiceclient.PluginCallback;
import com.prirevia.voiceclient.TestClass;
import com.prirevia.voiceclient.VoiceDevice;
import com.prirevia.voiceserver.VoiceRoomServer;
import com.pvr.verify.VerifyService;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.Arrays;

import server.PayServer;

/**
 * The game's part, played once: Android (Robolectric) starts the activity, the engine ends its
 * loading, and the game's scripts call each area's entry. What the engine and the callbacks get
 * is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Robolectric's application for this test; the shadow bindings, permissions and settings below
     * are all made on it, and the SDK clients bind against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Runs the main looper, as the device would, for the given time. */
    private static void run(long millis) throws InterruptedException {
        // Loops until the wall-clock deadline: each pass delivers everything due on the main
        // looper, then sleeps 20 ms so server and recording threads can move. run(100) gives at
        // most about five passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void bindDeviceService(String action, String pkg, String cls, android.os.IBinder binder) {
        // Makes a bindService call whose intent carries this action and package connect in-process
        // to the given binder; it must be registered before the client binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, cls), binder);
    }

    @Test
    public void play() throws Exception {
        // The machine's side: servers on this machine, device services, the region, storage.
        VoiceRoomServer voiceServer = new VoiceRoomServer();
        PayServer payServer = new PayServer();
        payServer.start();
        // The pay SDK's static host and return URL point at the local server started just above,
        // set before PayManager is set up.
        NetConstants.PAY_HOST = payServer.url();
        NetConstants.SUCCESS_URL = payServer.url() + "/paypal/done";
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "US");
        VerifyService.install(app);
        CVControllerService controllers = new CVControllerService();
        bindDeviceService(ControllerClient.ACTION_CONTROLLER_SERVICE, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, controllers);
        HummingBirdControllerService hummingbird = new HummingBirdControllerService();
        bindDeviceService(HbClientActivity.ACTION_HB_SERVICE, HbClientActivity.HB_SERVICE_PACKAGE_NAME,
                HbClientActivity.HB_SERVICE_CLASS_NAME, hummingbird);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_LOADING_ENABLE, 1);

        // Android starts the game's activity; the engine ends the loading screen.
        HomeKeyReceiver.unityObjectName = "Game";
        ActivityController<UnityPlayerNativeActivityPico> game = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup();
        UnityPlayerNativeActivityPico activity = game.get();
        // Message 1 on the activity's static handler is the one the comment above ties to the end
        // of loading; run(100) lets the looper deliver it.
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(1);
        run(100);
        print("activity launched, loading ended");

        // App verification: the licence service refuses.
        print("verifyAPP returns " + VerifyTool.verifyAPP(activity, "example-app", "example-key"));
        run(200);

        // Controllers: a key press set on the device services, read as the game polls.
        ControllerClient.setGameObjectCallback("Game");
        ControllerClient.bindControllerService(app);
        HbClientActivity.bindHbService(app);
        // Service connections are delivered on the main looper, so the clients are polled only
        // after this pass.
        run(100);
        // The in-process service's key table is written directly. The printed slices take five
        // ints per key: key 4 of controller 0 starts at 4 × 5 = 20, hence indexes 20 to 24, and
        // hummingbird key 3 starts at 3 × 5 = 15.
        controllers.controllers[0].keys[4] = 1;
        int[] keys = ControllerClient.getControllerKeyEventUnityExt(0);
        print("controller 0 pad key (raw, down, up, long press, click): " + Arrays.toString(Arrays.copyOfRange(keys, 20, 25)));
        hummingbird.keys[3] = 1;
        int[] hbKeys = HbClientActivity.getHBKeyEventUnityExt();
        print("hummingbird key 3 (raw, down, up, long press, short press): " + Arrays.toString(Arrays.copyOfRange(hbKeys, 15, 20)));

        // Voice chat: join a room on the voice server and talk for a few seconds.
        VoiceDevice.install();
        TestClass voice = new TestClass();
        // Arguments are host, port, user, room and password; the callback is attached right after,
        // before the looper runs, so results arriving during run(3000) are printed.
        voice.conect("127.0.0.1", String.valueOf(voiceServer.getPort()), "player1", "room1", "pass", 1);
        voice.setmPluginCallback(new PluginCallback() {
            @Override public void onConnectSuccess() { print("voice: connected"); }
            @Override public void onConnectError(String msg) { print("voice: connect error " + msg); }
            @Override public void onDisConnect() { print("voice: disconnected"); }
            @Override public void onRecordSuccess() { print("voice: recording"); }
            @Override public void onRecordError(String msg) { print("voice: record error " + msg); }
            @Override public void onRevMessage(String msg) { }
            @Override public void onSendMessage(String msg) { }
        });
        run(3000);
        // File.length gives 0 when the file was never written, so 0 here means nothing was
        // recorded.
        print("voice: " + new java.io.File(activity.getExternalFilesDir(null), "myDemo.aac").length() + " bytes of talk recorded and sent");
        voice.conect("127.0.0.1", String.valueOf(voiceServer.getPort()), "player1", "room1", "pass", 1);
        run(300);

        // Payment: a PayPal order, its pay page opened and closed unpaid.
        PayCallback payCallback = new PayCallback() {
            @Override public void onPayResult(PayManager.PayType type, String code, String msg) { print("pay: result " + type + " " + code + " " + msg); }
            @Override public void onSuccess() { print("pay: success"); }
            @Override public void onFailure(PayManager.PayType type, String code, String msg) { print("pay: failure " + type + " " + code + " " + msg); }
        };
        PayManager.getInstance().init2(app);
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder("order-1", "sword", "4.99", "USD"), payCallback);
        Intent browser = null;
        // Polls up to 250 passes of at least 20 ms each, so at least five seconds.
        // getNextStartedActivity removes each intent it returns, so other activities started
        // meanwhile are dropped by the check below.
        for (int i = 0; i < 250 && browser == null; i++) {
            run(20);
            browser = shadowOf(app).getNextStartedActivity();
            if (browser != null && !PayBrowserActivity.class.getName().equals(browser.getComponent().getClassName())) {
                browser = null;
            }
        }
        print("pay page opened: " + (browser != null ? browser.getStringExtra("url") : "no"));
        if (browser != null) {
            // Built from the captured intent so the page keeps its url extra; finishing it and
            // taking it through pause, stop and destroy closes it unpaid.
            ActivityController<PayBrowserActivity> page = Robolectric.buildActivity(PayBrowserActivity.class, browser).setup();
            page.get().finish();
            page.pause().stop().destroy();
        }
        run(100);

        for (String message : UnityPlayer.messages) {
            print("engine got " + message);
        }

        // The game leaves: pause, then destroy, which ends the process as the activity does.
        game.pause().stop();
        // The servers stop after pause and stop but before destroy, which ends in the exit caught
        // below.
        payServer.stop();
        voiceServer.close();
        print("destroying the activity");
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, including restoring the old manager in finally.
        // checkExit throws, so the exit during destroy surfaces as a SecurityException whose
        // message carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            game.destroy();
        } catch (SecurityException exit) {
            print("activity destroyed, process " + exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
