/*
 * Drives ControllerClient's static calls against a CVControllerService object bound through
 * Robolectric, and HbClientActivity's calls while unbound. Each test sets fields on the service's
 * controllers or its type fields, binds with bind, then checks what the client returns: connection
 * state, pose and velocity arrays, service commands and key events. Key events come in 67-value
 * blocks where key i fills five slots, and slots 65 and 66 give the swipe and the pad region. The
 * client's key history and binding are static, so releaseAndUnbind zeroes the controllers, reads
 * the event paths once and unbinds after each test. The shared-memory test points the client at a
 * mapped file instead of the service.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CVControllerService device = new CVControllerService();

    /** Binds the device's controller service as Android would, then lets the connection run. */
    public static void bind(Application app, CVControllerService device) {
        // Maps the client's service intent to the named component and to device, so bindService
        // hands back device's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ControllerClient.ACTION_CONTROLLER_SERVICE)
                        .setPackage(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME),
                new ComponentName(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                        ControllerClient.CONTROLLER_SERVICE_CLASS_NAME), device);
        ControllerClient.bindControllerService(app);
        // Robolectric delivers onServiceConnected through the main looper; idling it runs that
        // callback, so the client is bound when bind returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bind() {
        bind(app, device);
    }

    /** Key i, field j (raw, down, up, long press, click) of a 67-value block. */
    private static int[] key(int[] events, int i) {
        // Key i takes slots 5i to 5i+4; key 2, for example, is slots 10 to 14.
        return Arrays.copyOfRange(events, i * 5, i * 5 + 5);
    }

    @After
    public void releaseAndUnbind() {
        // The clients keep their key history in statics: release everything before the next test.
        device.controllers[0] = new CVControllerService.Controller();
        device.controllers[1] = new CVControllerService.Controller();
        ControllerClient.getDoubleControllerKeyEventUnityExtBySharmem();
        ControllerClient.getControllerTouchEvent(0);
        ControllerClient.getControllerTouchEvent(1);
        ControllerClient.unbindControllerService(app);
        // Clears any callback a test registered, so the next test's bind does not call it.
        ControllerClient.registerBindCallback(null);
    }

    @Test
    public void bindingLetsTheCallsReachTheServiceUntilUnbound() {
        List<Boolean> told = new ArrayList<>();
        // The callback records each bind state it is told, so one bind gives a single true.
        ControllerClient.registerBindCallback(told::add);
        device.controllers[1].connectionState = 1;
        device.controllers[0].charging = true;
        // resultCode is what the service returns from setControllerChannel, hence 7 below, while
        // the channel itself reads back as 5.
        device.resultCode = 7;
        bind();

        assertEquals(List.of(true), told);
        assertEquals(ControllerClient.ACION_CONTROLLER_SERVICE_BINDED,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(1, ControllerClient.getControllerConnectionState(1));
        assertTrue(ControllerClient.isChargeing(0));
        assertEquals(7, ControllerClient.setControllerChannel(0, 5));
        assertEquals(5, ControllerClient.getControllerChannel(0));
        ControllerClient.setMainController(1);
        assertEquals(1, ControllerClient.getMainControllerIndex());
        // Calls with no return value are checked through device.commands, which lists each one
        // with its arguments in call order.
        ControllerClient.vibrateControllerStrength(3, 200);
        ControllerClient.enterUSBPairMode("mac1", "mac2");
        assertEquals(List.of("vibrateControllerStrength 3 200", "enterUSBPairMode mac1 mac2"),
                device.commands);

        ControllerClient.unbindControllerService(app);
        // After unbinding, the connection state falls back to -1, the value an unbound client
        // gives.
        assertEquals(-1, ControllerClient.getControllerConnectionState(1));
    }

    @Test
    public void aLostServiceIsToldAndItsCallsAnswerDefaults() {
        List<Boolean> told = new ArrayList<>();
        ControllerClient.registerBindCallback(told::add);
        device.controllers[0].connectionState = 1;
        bind();
        // What the system does when the service's process dies.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // The client tells the callback false and sends the unbound broadcast last. Its calls
            // then answer defaults, though device still holds connectionState 1.
            connection.onServiceDisconnected(null);
        }

        assertEquals(List.of(true, false), told);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(ControllerClient.ACION_CONTROLLER_SERVICE_UNBINDED,
                broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(-1, ControllerClient.getControllerConnectionState(0));
    }

    @Test
    public void keyArraysBecomeTheGamesKeyEvents() {
        bind();
        device.controllers[0].keys[2] = 1;
        device.controllers[1].cv2Keys[1] = 1;
        device.controllers[0].touch[2] = 1;

        // Cloned so later reads cannot change the values checked. Key 2 shows raw 1 with the down
        // edge.
        int[] pressed = ControllerClient.getControllerKeyEventUnityExt(0).clone();
        assertEquals(67, pressed.length);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key(pressed, 2));
        // The combined call returns 134 values, one 67-value block per controller. Key 2 of
        // controller 0 now shows only raw 1, since its down edge was already reported above.
        int[] both = ControllerClient.getDoubleControllerKeyEventUnityExtBySharmem();
        assertEquals(134, both.length);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0}, key(both, 2));
        // cv2Keys[1] on controller 1 appears as key 10 of the second block, with its down edge.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key(Arrays.copyOfRange(both, 67, 134), 10));

        device.controllers[0].keys[2] = 0;
        // Releasing before 500 ms gives the up edge and a click: {0, 0, 1, 0, 1}.
        assertArrayEquals(new int[] {0, 0, 1, 0, 1},
                key(ControllerClient.getControllerKeyEventUnityExt(0), 2));

        // Touch entries take three slots each, so touch[2] is slots 6 to 8: here raw 1 with the
        // down edge.
        assertArrayEquals(new int[] {1, 1, 0},
                Arrays.copyOfRange(ControllerClient.getControllerTouchEvent(0), 6, 9));
        assertArrayEquals(new int[] {0, 1, 0, 0}, ControllerClient.getCV2ControllerKeyEvent(1));
        // getControllerKeyEvent returns the keys array with its first two values swapped: 5, 6
        // come back as 6, 5, and the rest as given.
        device.controllers[0].keys = new int[] {5, 6, 0, 0, 0, 0, 0, 0, 9};
        assertArrayEquals(new int[] {6, 5, 0, 0, 0, 0, 0, 0, 9},
                ControllerClient.getControllerKeyEvent(0));
    }

    @Test
    public void sensorPoseAndVelocityComeFromTheDevice() {
        float[] pose = {0.1f, 0.2f, 0.3f, 0.9f, 1f, 2f, 3f};
        float[] fixed = {0f, 0f, 0.6f, 0.8f, 0f, 1f, 0f};
        device.controllers[1].pose = pose;
        device.controllers[1].fixedPose = fixed;
        device.controllers[1].pose6dof = fixed;
        device.controllers[0].acceleration = new float[] {0f, 9.8f, 0f};
        device.controllers[0].angularVelocity = new float[] {0.5f, 0f, 0f};
        device.controllers[0].linearVelocity = new float[] {0f, 0f, 1.5f};
        bind();

        assertArrayEquals(pose, ControllerClient.getControllerSensorState(1), 0f);
        assertArrayEquals(pose, ControllerClient.getControllerSensorStateBySharmem(1), 0f);
        float[] head = {1f, 0f, 0f, 0f, 0f, 0.02f, 0f};
        // The three-argument call also hands the head data and time to the service, which keeps
        // them as headData and preTime.
        assertArrayEquals(pose, ControllerClient.getControllerSensorState(1, head, 0.02f), 0f);
        assertArrayEquals(head, device.headData, 0f);
        assertEquals(0.02f, device.preTime, 0f);
        float[] info = ControllerClient.getControllerDataInfoBySharmem();
        // In the shared-memory info array, controller 1's fixed pose sits at slots 14 to 20 and
        // its pose at 21 to 27.
        assertArrayEquals(fixed, Arrays.copyOfRange(info, 14, 21), 0f);
        assertArrayEquals(pose, Arrays.copyOfRange(info, 21, 28), 0f);
        assertArrayEquals(fixed, ControllerClient.getController6dofPose(1), 0f);
        assertArrayEquals(new float[] {0f, 9.8f, 0f}, ControllerClient.getControllerAcceleration(0), 0f);
        assertArrayEquals(new float[] {0.5f, 0f, 0f}, ControllerClient.getControllerAngularVelocity(0), 0f);
        assertArrayEquals(new float[] {0f, 0f, 1.5f}, ControllerClient.getControllerLinearVelocity(0), 0f);
        // The client returns the service's own quality object, not an equal one.
        assertSame(device.controllers[0].imuDataQuality, ControllerClient.getControllerImuDataQuality(0));
    }

    @Test
    public void keyEdgesComeOnceAndSomeKeysCarryOnlyTheirValue() {
        bind();
        // keys[7] at 171 reports raw 1 with the down edge, while keys[8] at 1 reports raw 1 with
        // no edge.
        device.controllers[0].keys[7] = 171;
        device.controllers[0].keys[8] = 1;
        int[] first = ControllerClient.getControllerKeyEventUnityExt(0).clone();
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key(first, 7));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0}, key(first, 8));
        // A second read with 171 still set gives no second down edge.
        assertArrayEquals(new int[] {1, 0, 0, 0, 0},
                key(ControllerClient.getControllerKeyEventUnityExt(0), 7));

        // Changing keys[7] to 170 reads as a release, with the up edge and a click.
        device.controllers[0].keys[7] = 170;
        assertArrayEquals(new int[] {0, 0, 1, 0, 1},
                key(ControllerClient.getControllerKeyEventUnityExt(0), 7));
    }

    @Test
    public void aKeyHeld500MsIsALongPressAndNoClick() throws Exception {
        bind();
        device.controllers[1].keys[3] = 1;
        // This first read records the press, from which the hold is timed.
        ControllerClient.getControllerKeyEventUnityExt(1);
        Thread.sleep(500);
        // After 500 ms held, the long-press field is set without a new down edge. The release
        // below gives the up edge but no click.
        assertArrayEquals(new int[] {1, 0, 0, 1, 0},
                key(ControllerClient.getControllerKeyEventUnityExt(1), 3));
        device.controllers[1].keys[3] = 0;
        assertArrayEquals(new int[] {0, 0, 1, 0, 0},
                key(ControllerClient.getControllerKeyEventUnityExt(1), 3));
    }

    /** Touches the pad at each (x, y) in turn, then releases it; returns the swipe reported. */
    private int swipe(int waitMs, int... xy) throws Exception {
        // Each (x, y) pair is read once, with waitMs between reads, before the release read that
        // reports the swipe.
        for (int i = 0; i < xy.length; i += 2) {
            device.controllers[0].keys[0] = xy[i];
            device.controllers[0].keys[1] = xy[i + 1];
            ControllerClient.getControllerKeyEventUnityExt(0);
            Thread.sleep(waitMs);
        }
        device.controllers[0].keys[0] = 0;
        device.controllers[0].keys[1] = 0;
        // Slot 65 of the block gives the swipe; it reads 0 for a slow path and for a touch that
        // does not move.
        return ControllerClient.getControllerKeyEventUnityExt(0)[65];
    }

    @Test
    public void swipesNeedAQuickTouchAndRockersAnEdge() throws Exception {
        bind();
        assertEquals(1, swipe(0, 100, 100, 150, 120));
        assertEquals(4, swipe(0, 100, 100, 120, 150));
        assertEquals(4, swipe(0, 120, 100, 100, 150));
        assertEquals(0, swipe(0, 100, 100, 105, 150));
        // The same path as the first case, with 150 ms between points, gives 0 instead of 1.
        assertEquals(0, swipe(150, 100, 100, 150, 120));

        // With the service's type set to 4, a path from y 240 to y 120 gives 4, while a single
        // unmoving touch gives 0.
        device.type = 4;
        assertEquals(4, swipe(0, 120, 240, 120, 120));
        assertEquals(0, swipe(0, 120, 120));
    }

    @Test
    public void padRegionsNeedThePadPressed() {
        bind();
        int[][] cases = {{1, 200, 120, 1}, {1, 82, 82, 2}, {1, 120, 40, 3}, {1, 120, 200, 4},
                {1, 120, 120, 0}, {0, 200, 120, 0}};
        for (int[] c : cases) {
            // keys[4] is the pad press and keys[0], keys[1] the touch point; slot 66 gives the
            // region. (120, 120) gives 0, and the last case repeats the first point unpressed and
            // also gives 0.
            device.controllers[0].keys[4] = c[0];
            device.controllers[0].keys[0] = c[1];
            device.controllers[0].keys[1] = c[2];
            assertEquals(c[3], ControllerClient.getControllerKeyEventUnityExt(0)[66]);
        }
    }

    @Test
    public void gripFollowsTheStationAndDeviceMode() {
        device.controllerType = 5;
        // With controllerType 5, controller 1's grip value comes through as 128.
        device.controllers[1].grip = 128;
        bind();
        assertEquals(128, ControllerClient.getControllerGripValue(1));
        // Unbinding before the type fields change means the next case starts from a fresh bind
        // with the new values.
        ControllerClient.unbindControllerService(app);

        device.controllerType = 0;
        device.type = 4;
        device.controllers[0].cv2Keys[3] = 1;
        device.controllers[1].cv2Keys[2] = 1;
        bind();
        // With controllerType 0 and type 4, a set cv2 key gives grip 255 on both controllers:
        // cv2Keys[3] on controller 0 and cv2Keys[2] on controller 1.
        assertEquals(255, ControllerClient.getControllerGripValue(0));
        assertEquals(255, ControllerClient.getControllerGripValue(1));
        ControllerClient.unbindControllerService(app);

        device.type = 0;
        bind();
        // With type 0, controller 1's grip reads 0, though its cv2Keys[2] is still set.
        assertEquals(0, ControllerClient.getControllerGripValue(1));
    }

    @Test
    public void sharedMemoryFeedsBothControllers() throws Exception {
        bind();
        File file = File.createTempFile("CtrlShareMem", null);
        file.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(1024);
            // Values go at word offsets, index times 4: ints of 1 at 29, 36 and 164, and 0.7f at
            // 143. RandomAccessFile writes big-endian, which is the mapped buffer's default order.
            raf.seek(29 * 4);
            raf.writeInt(1);
            raf.seek(36 * 4);
            raf.writeInt(1);
            raf.seek(164 * 4);
            raf.writeInt(1);
            raf.seek(143 * 4);
            raf.writeFloat(0.7f);
            // A mapping stays valid after its channel and file are closed, so the buffer outlives
            // this try block.
            MappedByteBuffer buffer = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, 1024);
            ControllerClient.sharmemBuffer = buffer;
            ControllerClient.useSharmem = true;
            ControllerClient.deviceMode = 4;
        }
        try {
            int[] both = ControllerClient.getDoubleControllerKeyEventUnityExtBySharmem();
            // The 1s written into the buffer come back as key 3 of controller 0 and key 12 of
            // controller 1, each with a down edge. Grip 255 and the 0.7f pose value are read from
            // the same buffer.
            assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key(both, 3));
            assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key(Arrays.copyOfRange(both, 67, 134), 12));
            assertEquals(255, ControllerClient.getControllerGripValue(0));
            assertEquals(0.7f, ControllerClient.getControllerSensorStateBySharmem(1)[0], 0f);
        } finally {
            // Resetting the statics keeps later tests on the bound-service path.
            ControllerClient.useSharmem = false;
            ControllerClient.sharmemBuffer = null;
        }
    }

    @Test
    public void unboundCallsAnswerTheirDefaults() {
        // Nothing is bound here, so each call answers its default; this relies on the previous
        // tests' @After having unbound the static client.
        assertEquals(-1, ControllerClient.getControllerConnectionState(0));
        assertEquals(0, ControllerClient.getControllerAbility(0));
        assertEquals(3, ControllerClient.getType());
        assertEquals(0, ControllerClient.getControllerType());
        assertArrayEquals(new float[7], ControllerClient.getControllerSensorState(0), 0f);
        assertArrayEquals(new float[3], ControllerClient.getControllerAcceleration(0), 0f);
        assertArrayEquals(new float[1], ControllerClient.getControllerSensorDataPredict(0, null, 0f), 0f);
        assertArrayEquals(new int[9], ControllerClient.getControllerKeyEvent(0));
        assertArrayEquals(new int[4], ControllerClient.getCV2ControllerKeyEvent(0));
        assertArrayEquals(new int[5], ControllerClient.getControllerTouchValue(0));
        assertNull(ControllerClient.getControllerImuDataQuality(0));
        assertEquals(-1, ControllerClient.getControllerSensorStatusBySharmem(0));

        // HbClientActivity is never bound in these tests, so its getters give their defaults too.
        assertEquals(-1, HbClientActivity.getHbConnectionState());
        assertNull(HbClientActivity.getHBServiceVersion());
        assertEquals(-1, HbClientActivity.getHbHandedness());
        assertArrayEquals(new float[] {0f, 0f, 0f, 1f}, HbClientActivity.getHBSensorPose(), 0f);
        assertEquals("0.0,0.0", HbClientActivity.getControllerVersion());
        assertEquals("no", HbClientActivity.getFileImageType());
        assertEquals("N/A", HbClientActivity.getConnectedDeviceMac());
        assertEquals(0, HbClientActivity.getControllerType());
    }
}
