/*
 * Tests the static HbClientActivity client under Robolectric against a
 * HummingBirdControllerService double. The tests write the double's public fields (keys, trigger,
 * deviceType, handedness, serviceVersion) and then check what the client reports, or they call the
 * client and check the fields it changed (scanning). Every call needs bind() first, because that
 * is what connects the client to the double. getHBKeyEventUnityExt returns 47 ints: five-field key
 * slots, then a swipe value at index 45 and a pad area at index 46. The client keeps its state in
 * statics, so the @After hook has to reset it between tests.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClientTest;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HbClientActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service double. Its fields act as the device state that the client reads through the
     * binding.
     */
    private final HummingBirdControllerService hb = new HummingBirdControllerService();

    /** Binds the device's hummingbird service as Android would, then lets the connection run. */
    private void bind() {
        // Maps the action-plus-package intent to the double's component and binder, so that
        // bindService succeeds inside Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(HbClientActivity.ACTION_HB_SERVICE)
                        .setPackage(HbClientActivity.HB_SERVICE_PACKAGE_NAME),
                new ComponentName(HbClientActivity.HB_SERVICE_PACKAGE_NAME,
                        HbClientActivity.HB_SERVICE_CLASS_NAME), hb);
        HbClientActivity.bindHbService(app);
        // Idling the main looper delivers onServiceConnected. The bind callback, the broadcast and
        // every later call depend on it having run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Slot i, field j (raw, down, up, long press, short press) of the 47 values. */
    private static int[] slot(int[] events, int i) {
        // Slot i covers indices 5i to 5i+4, so slot 3 is indices 15 to 19 and slot 7 is 35 to 39.
        // Slots 0 to 8 end at index 44, which leaves indices 45 and 46 outside any slot.
        return Arrays.copyOfRange(events, i * 5, i * 5 + 5);
    }

    @After
    public void releaseAndUnbind() {
        // The client keeps its key history in statics: release everything before the next test.
        HbClientActivity.unbindHbService(app);
        HbClientActivity.getHBKeyEventUnityExt();
        // A null callback stops an earlier test's list from being told about the next binding.
        HbClientActivity.registerBindCallback(null);
        // Some tests here bind the controller client too, so it is released as well.
        ControllerClient.unbindControllerService(app);
    }

    @Test
    public void bindingLetsTheCallsReachTheServiceUntilUnbound() {
        List<Boolean> told = new ArrayList<>();
        HbClientActivity.registerBindCallback(told::add);
        hb.serviceVersion = "2.1";
        hb.handedness = 1;
        bind();

        // The callback is told true exactly once, when the connection arrives during bind().
        assertEquals(List.of(true), told);
        // The binding also sends a broadcast, and it is the first broadcast the application
        // records.
        assertEquals(HbClientActivity.ACION_BLE_HBSERVICE_BINDED,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Each call below changes or reads a field of the double, which shows that the call
        // crossed the binding.
        HbClientActivity.scanHbDevice(true);
        assertTrue(hb.scanning);
        HbClientActivity.connectHbController("AA:BB:CC:DD:EE:FF");
        assertEquals(1, HbClientActivity.getHbConnectionState());
        assertEquals("AA:BB:CC:DD:EE:FF", HbClientActivity.getConnectedDeviceMac());
        assertEquals(1, HbClientActivity.getHbHandedness());
        HbClientActivity.setHbHandednessInSP(0);
        assertEquals(0, HbClientActivity.getHbHandednessInSP());
        assertEquals("2.1", HbClientActivity.getHBServiceVersion());
        HbClientActivity.setBinPath("/sdcard/hb.bin", true);
        assertTrue(HbClientActivity.startUpgrade());
        HbClientActivity.disconnectHbController();
        assertEquals(0, HbClientActivity.getHbConnectionState());

        HbClientActivity.unbindHbService(app);
        // Once unbound, the state reads -1 instead of the double's 0, so calls no longer reach the
        // service.
        assertEquals(-1, HbClientActivity.getHbConnectionState());
    }

    @Test
    public void keysAndTriggerBecomeTheGamesKeyEvents() {
        hb.deviceType = 2;
        bind();
        // Slot 3 is pressed. The first read after the press shows raw 1 and a down edge.
        hb.keys[3] = 1;
        int[] pressed = HbClientActivity.getHBKeyEventUnityExt();
        assertEquals(47, pressed.length);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, slot(pressed, 3));

        // Setting the trigger makes getTriggerKeyEvent return 1. The next read reports the trigger
        // in slot 7 with its own down edge, while slot 3 stays held with no new down.
        hb.trigger = 1;
        assertEquals(1, HbClientActivity.getTriggerKeyEvent());
        int[] triggered = HbClientActivity.getHBKeyEventUnityExt();
        assertArrayEquals(new int[] {1, 0, 0, 0, 0}, slot(triggered, 3));
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, slot(triggered, 7));

        hb.keys[3] = 0;
        // Releasing gives slot 3 an up edge. Because the hold was short, it also counts as a short
        // press.
        assertArrayEquals(new int[] {0, 0, 1, 0, 1}, slot(HbClientActivity.getHBKeyEventUnityExt(), 3));
        // deviceType 2 on the hummingbird comes back as the G2 value from both getters.
        int g2 = ControllerType.G2.getvalue();
        assertEquals(g2, HbClientActivity.getControllerType());
        assertEquals(g2, HbClientActivity.getDeviceType());
    }

    @Test
    public void aKeyHeld500MsIsALongPressAndNoShortPress() throws Exception {
        bind();
        hb.keys[5] = 1;
        // This read records the down edge and starts the hold timer.
        HbClientActivity.getHBKeyEventUnityExt();
        Thread.sleep(500);
        // After 500 ms of hold, the read shows long press 1, and the down edge is no longer
        // repeated.
        assertArrayEquals(new int[] {1, 0, 0, 1, 0}, slot(HbClientActivity.getHBKeyEventUnityExt(), 5));
        hb.keys[5] = 0;
        // The release brings an up edge but no short press, because the hold already counted as
        // long.
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, slot(HbClientActivity.getHBKeyEventUnityExt(), 5));
    }

    @Test
    public void quickSwipesAndPadAreas() throws Exception {
        bind();
        // keys 0 and 1 carry the touch position. Zeroing both ends the touch, and the read at that
        // point reports the swipe in index 45.
        hb.keys[0] = 100;
        hb.keys[1] = 100;
        HbClientActivity.getHBKeyEventUnityExt();
        hb.keys[0] = 150;
        hb.keys[1] = 120;
        HbClientActivity.getHBKeyEventUnityExt();
        hb.keys[0] = 0;
        hb.keys[1] = 0;
        // The touch moved from (100,100) to (150,120): dx 50 outweighs dy 20, and the swipe is 1.
        assertEquals(1, HbClientActivity.getHBKeyEventUnityExt()[45]);

        hb.keys[0] = 100;
        hb.keys[1] = 100;
        HbClientActivity.getHBKeyEventUnityExt();
        hb.keys[0] = 80;
        hb.keys[1] = 150;
        HbClientActivity.getHBKeyEventUnityExt();
        hb.keys[0] = 0;
        hb.keys[1] = 0;
        // The touch moved from (100,100) to (80,150): dy 50 outweighs dx -20, and the swipe is 4.
        assertEquals(4, HbClientActivity.getHBKeyEventUnityExt()[45]);

        hb.keys[0] = 100;
        hb.keys[1] = 100;
        HbClientActivity.getHBKeyEventUnityExt();
        Thread.sleep(300);
        hb.keys[0] = 0;
        hb.keys[1] = 0;
        // A touch that stays at one point for 300 ms yields swipe 0.
        assertEquals(0, HbClientActivity.getHBKeyEventUnityExt()[45]);

        // Each row is {pressed flag in keys 4, x, y, expected area in index 46}. Right of centre
        // gives 1, upper left gives 2, top gives 3, bottom gives 4, and the centre gives 0. An
        // unpressed pad gives 0 whatever the position.
        int[][] cases = {{1, 200, 120, 1}, {1, 82, 82, 2}, {1, 120, 40, 3}, {1, 120, 200, 4},
                {1, 120, 120, 0}, {0, 200, 120, 0}};
        for (int[] c : cases) {
            hb.keys[4] = c[0];
            hb.keys[0] = c[1];
            hb.keys[1] = c[2];
            assertEquals(c[3], HbClientActivity.getHBKeyEventUnityExt()[46]);
        }
    }

    @Test
    public void withoutTheHummingbirdTheTypeComesFromTheControllerClient() {
        CVControllerService device = new CVControllerService();
        ControllerClientTest.bind(app, device);

        // Without a hummingbird binding, the type comes from the controller client. It is 0 until
        // a controller connects.
        assertEquals(0, HbClientActivity.getDeviceType());
        // Connecting controller 1 makes the client use the service's type: 4 maps to CV2 and 3
        // maps to CV.
        device.controllers[1].connectionState = 1;
        device.type = 4;
        assertEquals(ControllerType.CV2.getvalue(), HbClientActivity.getControllerType());
        device.type = 3;
        assertEquals(ControllerType.CV.getvalue(), HbClientActivity.getDeviceType());
        // Once the service's controllerType field is set, getControllerType returns that 7 as it
        // is.
        device.controllerType = 7;
        assertEquals(7, HbClientActivity.getControllerType());
    }

    @Test
    public void aMissingServiceIsReportedAndAnInstalledOneStarted() {
        ControllerClient.setGameObjectCallback("HbObject");
        UnityPlayer.messages.clear();
        // With the package not installed, the check fails and tells the registered game object
        // state 0 through a Unity message.
        assertFalse(HbClientActivity.isHbServiceExisted(app));
        assertEquals(List.of("HbObject.callbackControllerServiceState(0)"), UnityPlayer.messages);
        // Clearing the object name stops later calls from sending Unity messages to it.
        ControllerClient.setGameObjectCallback("");

        PackageInfo service = new PackageInfo();
        service.packageName = HbClientActivity.HB_SERVICE_PACKAGE_NAME;
        // Installing the package makes the existence check pass.
        shadowOf(app.getPackageManager()).installPackage(service);
        bind();
        assertTrue(HbClientActivity.isHbServiceExisted(app));
        // Auto-connect starts a service with the action, and passes the scan time and object name
        // as extras.
        HbClientActivity.autoConnectHbController(3000, "HbObject");
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // The started-services list can hold earlier entries, so the assertions check the last
        // one.
        Intent started = services.get(services.size() - 1);
        assertEquals(HbClientActivity.ACTION_AUTO_CONNECT_SERVICE, started.getAction());
        assertEquals(3000, started.getIntExtra("ScanTimeMs", 0));
        assertEquals("HbObject", started.getStringExtra("UnityObjName"));

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Each volume call moves the music stream by one step: 5 goes up to 6, then two downs
        // bring it to 4.
        HbClientActivity.turnUpVolume(app);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        HbClientActivity.turnDownVolume(app);
        HbClientActivity.turnDownVolume(app);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // startLauncher goes through the controller client, so that client is bound first. The
        // started home intent carries the from-home-key extra.
        ControllerClient.bindControllerService(app);
        ControllerClient.startLauncher();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra(ControllerClient.EXTRA_FROM_HOME_KEY, false));
    }
}
