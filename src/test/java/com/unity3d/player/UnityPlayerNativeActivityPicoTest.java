/*
 * Tests UnityPlayerNativeActivityPico under Robolectric through doubles of the SDK statics:
 * QuasavexSDK, PvrManager.features, UnityPlayer.messages and AvrAPI. Each test writes configs into
 * QuasavexSDK.intConfigs before calling launch(), which grants storage permissions and runs the
 * activity through setup. Tests then send numbered messages to the static mhandler to end loading
 * (1) and to show (3) or hide (4) the boundary dialog. Because activity and SDK state live in
 * statics that outlive a test, setUp resets them and tearDown restores the VRResUtils path that
 * useMainScreenType rewrites. runToExit wraps steps that may call System.exit so that the test
 * process keeps running.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.LoadingUtils;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.VRConfigUtils;
import com.brilerel.vrlib.VRDataUtils;
import com.brilerel.vrlib.VRResUtils;
import com.pvr.PvrManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityPicoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no configs, so every feature stays at its default unless the test
        // turns it on.
        QuasavexSDK.intConfigs.clear();
        QuasavexSDK.isunitylogo = false;
        PvrManager.features.clear();
        UnityPlayer.messages.clear();
        // The end of loading sets this to false (the first test asserts it), so it is put back
        // here.
        LoadingUtils.shouldFinish = true;
        // A launch would otherwise find the earlier test's activity in this static.
        UnityPlayerNativeActivityPico.activitypico = null;
        HomeKeyReceiver.unityObjectName = null;
        // drops the levels that a pause in an earlier test saved
        VRConfigUtils.restoreCpuGpuLevel();
    }

    @After
    public void tearDown() throws Exception {
        // resPaths is a static array shared by every test. Element 0 is set back after a test may
        // have pointed it at a temporary file.
        resPaths()[0] = "/sdcard/brilerel/phoenix/res.json";
    }

    private static String[] resPaths() throws Exception {
        // The field is private and static, so reflection with a null receiver reads the array
        // itself. Writing into that array changes what VRResUtils loads.
        Field field = VRResUtils.class.getDeclaredField("resPaths");
        field.setAccessible(true);
        return (String[]) field.get(null);
    }

    /** Makes VRResUtils load the shipped res.json with the phone screen's type changed. */
    private static void useMainScreenType(int type) throws Exception {
        // The path is relative to the module's working directory. The replacement matches literal
        // text, spacing included, and String.replace changes every occurrence.
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/res.json")), "utf-8");
        File file = File.createTempFile("res", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace("\"type\": 2", "\"type\": " + type).getBytes("utf-8"));
        resPaths()[0] = file.getPath();
    }

    private void putMeta(String key, int value) {
        // Meta-data is read from the package's application info, so this must happen before
        // launch() for the activity to see the value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt(key, value);
    }

    /** Adds a presentation display; an HDMI one is named so that its description says "type HDMI". */
    private int addPresentationDisplay(boolean hdmi) {
        // The HDMI case is added as an external display and the other as a wifi one. Both get the
        // same size qualifiers.
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp", hdmi ? Display.TYPE_EXTERNAL : Display.TYPE_WIFI);
        Display display = app.getSystemService(DisplayManager.class).getDisplay(id);
        shadowOf(display).setName(hdmi ? "cable, type HDMI" : "wireless");
        // FLAG_PRESENTATION puts the display in the presentation category of DisplayManager, which
        // is where the activity looks.
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION);
        return id;
    }

    /** Runs a step that may end with System.exit, turned into a SecurityException here; tells whether it did. */
    private static boolean runToExit(Runnable step) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Permission checks are allowed to pass, so that only exit is blocked and the old
            // manager can be set back.
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            step.run();
            return false;
        } catch (SecurityException expected) {
            return true;
        } finally {
            // The original manager comes back even when the step throws something else.
            System.setSecurityManager(old);
        }
    }

    private ActivityController<UnityPlayerNativeActivityPico> launch() {
        // Without these grants the activity asks for permission and skips its creation, as
        // withoutPermissionItIsRequestedAndGrantingCreates shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsLoadingUntilTheEngineEndsItThenResumeSendsVrFeatures() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_LOADING_ENABLE, 1);
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        assertTrue(VRResUtils.inited);
        // With loading enabled, the player view sits inside the loading layout rather than the
        // content view.
        assertSame(activity.loadingLayout, activity.mUnityPlayer.getParent());
        assertTrue(QuasavexSDK.isunitylogo);
        idle();
        ImageView frame = (ImageView) activity.loadingUtils.getImagelayout().getChildAt(0);
        assertNotNull(frame.getDrawable());
        // No VR features are sent while loading is still showing.
        assertTrue(PvrManager.features.isEmpty());

        // Message 1 ends loading. The features then arrive for the window title and its
        // SurfaceView in this exact order.
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(1);
        idle();
        String title = activity.getWindow().getAttributes().getTitle().toString();
        assertEquals(Arrays.asList("0:1," + title, "1:0,SurfaceView--" + title, "0:1,SurfaceView--" + title), PvrManager.features);
        assertFalse(QuasavexSDK.isunitylogo);
        assertFalse(LoadingUtils.shouldFinish);
        // The frame layout is detached once loading ends.
        assertNull(activity.loadingUtils.getImagelayout().getParent());

        PvrManager.features.clear();
        // A pause and resume sends the same three features again in the same order.
        controller.pause().resume();
        assertEquals(Arrays.asList("0:1," + title, "1:0,SurfaceView--" + title, "0:1,SurfaceView--" + title), PvrManager.features);
    }

    @Test
    public void withoutLoadingThePlayerShowsAndResumeMapsRenderAngleAndSetupDirection() {
        UnityPlayerNativeActivityPico activity = launch().get();
        // Without loading, the player goes straight into the content view, and the second feature
        // carries angle 0.
        assertSame(activity.findViewById(android.R.id.content), activity.mUnityPlayer.getParent());
        assertTrue(PvrManager.features.get(1).startsWith("1:0,SurfaceView--"));
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(1);
        idle();
        // Each row is {use render angle, render angle, setup direction, expected angle}. With the
        // render angle on, 1 to 4 give 90, 180, 270 and 0 under the directions shown. With it off,
        // direction 180 gives 180 and 90 gives 0.
        int[][] cases = {{1, 1, 0, 90}, {1, 2, 0, 180}, {1, 3, 180, 270}, {1, 4, 180, 0}, {0, 2, 180, 180}, {0, 2, 90, 0}};
        for (int[] c : cases) {
            QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_USE_RENDER_ANGLE, c[0]);
            QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_RENDER_ANGLE, c[1]);
            QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_SCREEN_SETUP_DIRECTION, c[2]);
            PvrManager.features.clear();
            // Calling onPause and onResume directly reapplies the config, without the controller's
            // lifecycle checks.
            activity.onPause();
            activity.onResume();
            assertTrue(Arrays.toString(c), PvrManager.features.get(1).startsWith("1:" + c[3] + ",SurfaceView--"));
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndGrantingCreates() {
        UnityPlayerNativeActivityPico activity = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup().get();
        // Launching without the grants requests permissions with the activity's own request code,
        // and nothing is created.
        assertEquals(UnityPlayerNativeActivityPico.REQUEST_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.loadingUtils);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the read result matters: read granted with write denied is enough to create.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNotNull(activity.loadingUtils);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionResultsOnlyReadCountsAndAnEmptyResultIsIgnored() {
        UnityPlayerNativeActivityPico activity = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup().get();
        // An empty result is ignored, and so is a denied write on its own. Only a denied read
        // finishes the activity.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertNull(activity.loadingUtils);
    }

    @Test
    public void phoneHmdModeShowsResTextAndTheHdmiPresentationOnResumeOnly() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_PHONE_HMD_MODE, 1);
        addPresentationDisplay(true);
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        // In phone HMD mode the main screen shows the res text in white at launch.
        assertEquals("Put the phone in the headset", activity.mainScreenText.getText().toString());
        assertEquals(0xFFFFFFFF, activity.mainScreenText.getCurrentTextColor());
        assertTrue(activity.hmdPresentation.isShowing());
        // Pausing hides the HDMI presentation and turns the text black. Resuming shows the
        // presentation again.
        controller.pause();
        assertFalse(activity.hmdPresentation.isShowing());
        assertEquals(0xFF000000, activity.mainScreenText.getCurrentTextColor());
        controller.resume();
        assertTrue(activity.hmdPresentation.isShowing());
    }

    @Test
    public void phoneHmdScreenTypesShowBlackTheResImageOrASurface() throws Exception {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_PHONE_HMD_MODE, 1);
        addPresentationDisplay(true);
        useMainScreenType(0);
        // Screen type 0 shows a black screen: an empty LinearLayout as the first content child.
        View black = ((android.view.ViewGroup) launch().get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(black instanceof LinearLayout && ((LinearLayout) black).getChildCount() == 0);

        useMainScreenType(1);
        // The first launch left its activity in the static, so it is cleared before the next
        // launch.
        UnityPlayerNativeActivityPico.activitypico = null;
        UnityPlayerNativeActivityPico activity = launch().get();
        assertTrue(((BitmapDrawable) activity.mainScreenImage.getDrawable()).getBitmap() != null);
        // The release is posted, so idling is needed before the image reads GONE.
        UnityPlayerNativeActivityPico.releaseMainScreenRes();
        idle();
        assertEquals(View.GONE, activity.mainScreenImage.getVisibility());

        // Type 3 puts a SurfaceView into the content view.
        useMainScreenType(3);
        activity = launch().get();
        assertTrue(activity.mHmdPresentationView instanceof SurfaceView);
        assertSame(activity.findViewById(android.R.id.content), activity.mHmdPresentationView.getParent());
    }

    @Test
    public void turningThePhoneShowsTheImageInPortraitOnlyWithoutRecreatingTheActivity() throws Exception {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_PHONE_HMD_MODE, 1);
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_ACTIVITY_ROTATION, 1);
        addPresentationDisplay(true);
        useMainScreenType(1);
        // Launching in landscape hides the image, and turning to portrait shows it.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        assertEquals(View.GONE, activity.mainScreenImage.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        // runToExit returning false shows the configuration change did not reach System.exit.
        assertFalse(runToExit(controller::configurationChange));
        assertEquals(View.VISIBLE, activity.mainScreenImage.getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        assertFalse(runToExit(controller::configurationChange));
        assertEquals(View.GONE, activity.mainScreenImage.getVisibility());
        // Getting the same instance back shows the change was handled without recreating the
        // activity.
        assertSame(activity, controller.get());
    }

    @Test
    public void mirroringCreatesTheVirtualPresentationOnAddAndDismissesItOnRemove() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_WFD_ENABLE, 1);
        UnityPlayerNativeActivityPico activity = launch().get();
        // With WFD enabled, adding a wireless presentation display after launch creates the
        // virtual presentation. Removing that display clears it to null.
        int id = addPresentationDisplay(false);
        assertTrue(activity.virtualPresentation.isShowing());
        assertTrue(activity.Pvr_isPresentationExisted());
        ShadowDisplayManager.removeDisplay(id);
        assertNull(activity.virtualPresentation);
    }

    @Test
    public void mirroringPrefersTheWirelessDisplayAndAsksForOverlayPermission() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_WFD_ENABLE, 1);
        addPresentationDisplay(true);
        int wireless = addPresentationDisplay(false);
        UnityPlayerNativeActivityPico activity = launch().get();
        // With HDMI and wireless displays both present, the mono presentation goes to the wireless
        // one.
        activity.Pvr_setMonoPresentation();
        assertEquals(wireless, activity.virtualPresentation.getDisplay().getDisplayId());

        // With config 62 on and overlay drawing not allowed, launch opens the overlay permission
        // screen for a result.
        QuasavexSDK.intConfigs.put(62, 1);
        ShadowSettings.setCanDrawOverlays(false);
        activity = launch().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // No presentation is made. A second overlay intent is started with NEW_TASK.
        activity.Pvr_setMonoPresentation();
        assertNull(activity.virtualPresentation);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A cancelled result for request 110 finishes the activity.
        activity.onActivityResult(110, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysGoToBoundaryFirstThenThePlayerAndBackDuringTheLogoFinishes() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_LOADING_ENABLE, 1);
        UnityPlayerNativeActivityPico activity = launch().get();
        // Key 1001 passes the boundary handling first and reaches the player as BUTTON_A. Touches
        // are forwarded unchanged.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001));
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, ((KeyEvent) activity.mUnityPlayer.events.get(0)).getKeyCode());
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(touch);
        assertSame(touch, activity.mUnityPlayer.events.get(1));

        // Message 3 shows the boundary. From then on keys are consumed, and the event count stays
        // at 2.
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(3);
        idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals(2, activity.mUnityPlayer.events.size());

        // Loading is still on because message 1 was never sent, so Back during the logo finishes
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boundaryCodesShowAndHideTheDialogWithResTextsAndTheGameRunsAgainAfterAResumeBehindIt() {
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(3);
        idle();
        // The title and message come from the res texts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Boundary", shadowOf(dialog).getTitle().toString());
        assertEquals("You have left the play area.", shadowOf(dialog).getMessage().toString());
        // While the dialog is showing, it takes key events.
        assertTrue(activity.handleBoundaryKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // The pause and resume happen behind the dialog. After message 4 hides the dialog, the
        // player is running and the activity is marked activated.
        controller.pause().resume();
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(4);
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.mUnityPlayer.paused);
        assertTrue(UnityPlayerNativeActivityPico.isActivated);
        assertFalse(activity.handleBoundaryKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Starting boundary setting sets the SDK flag.
        activity.startBoundarySetting(true);
        assertTrue(QuasavexSDK.boundarySetting);
    }

    @Test
    public void callsAndSmsReachTheGameExceptInMirroringMode() {
        HomeKeyReceiver.unityObjectName = "Game";
        UnityPlayerNativeActivityPico activity = launch().get();
        // A ringing state reaches the game object as status "1" with the incoming number.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        // toByteArray gives back exactly the hex's bytes here, because each string starts with a
        // nonzero byte below 0x80, so no sign byte is added and none is dropped.
        byte[] pdu = new java.math.BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        activity.sendBroadcast(sms);
        // one message in two parts, each in UCS-2 behind a concatenation header
        byte[] part1 = new java.math.BigInteger("07911326040000F0440B911346610089F6000820806291731408160500032A02010048006F007700200061007200650020", 16).toByteArray();
        byte[] part2 = new java.math.BigInteger("07911326040000F0440B911346610089F6000820806291731408180500032A02020079006F007500200062006F00740068003F", 16).toByteArray();
        activity.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{part1, part2}).putExtra("format", "3gpp"));
        // Idling delivers the queued broadcasts. The two-part message must arrive as one callback
        // with the parts joined.
        idle();
        assertEquals(Arrays.asList("Game.phoneStateCallback({\"status\":\"1\",\"phoneNumber\":\"5551234\"})",
                "Game.smsReceivedCallback({\"phoneNumber\":\"+31641600986\",\"body\":\"How are you?\"})",
                "Game.smsReceivedCallback({\"phoneNumber\":\"+31641600986\",\"body\":\"How are you both?\"})"), UnityPlayer.messages);

        // With the mirroring setting at 1, the same SMS no longer reaches the game, and the count
        // stays at 3.
        Settings.Global.putInt(app.getContentResolver(), VRDataUtils.MIRRORING_MODE, 1);
        activity.sendBroadcast(sms);
        idle();
        assertEquals(3, UnityPlayer.messages.size());
    }

    @Test
    public void paymentResultGoesToPicoPayment() {
        UnityPlayerNativeActivityPico activity = launch().get();
        Intent data = new Intent().putExtra("user_token", "t1").putExtra("scope", "pay");
        // This request code is forwarded to the PicoPayment object as JSON, with the result code
        // (-1 for RESULT_OK) and the two extras.
        activity.onActivityResult(32973, Activity.RESULT_OK, data);
        assertEquals("PicoPayment.ActivityForResultCallback({\"requestCode\":32973,\"resultCode\":-1,\"user_token\":\"t1\",\"scope\":\"pay\"})",
                UnityPlayer.messages.get(0));
    }

    @Test
    public void lifecycleSavesLevelsPausesThePlayerAndDestroyReleasesEverything() throws Exception {
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        // 9999 is the level after launch, before loading ends.
        assertEquals(9999, QuasavexSDK.cpuLevel);
        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(1);
        idle();
        QuasavexSDK.SetCpuLevel(3);
        QuasavexSDK.SetGpuLevel(4);
        // Pausing saves levels 3 and 4, sets both to 0 and pauses the player. Resuming restores
        // both levels.
        controller.pause();
        assertEquals(0, QuasavexSDK.cpuLevel);
        assertEquals(0, QuasavexSDK.gpuLevel);
        assertTrue(activity.mUnityPlayer.paused);
        assertTrue(activity.Pvr_getMainActivityPauseStatus());
        controller.resume();
        assertEquals(3, QuasavexSDK.cpuLevel);
        assertEquals(4, QuasavexSDK.gpuLevel);
        assertFalse(activity.mUnityPlayer.paused);

        // The IPD value is sent to Pvr_UnitySDK as a Unity message with the float formatted as it
        // stands.
        UnityPlayerNativeActivityPico.ipdRefreshNotify(0.063f);
        assertEquals("Pvr_UnitySDK.IpdRefreshCallBack(0.063)", UnityPlayer.messages.get(0));
        activity.releaseHmdResources();
        assertTrue(activity.mUnityPlayer.paused);

        // Screen off is handled through the main looper and leaves the shell power-key log line.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(ShadowLog.getLogsForTag("UnityNativeActivityPico").stream().anyMatch(l -> l.msg.equals("Shell clickPowerkey")));

        // The check thread is private, so it is taken out before destroy so the test can wait on
        // it afterwards.
        Field checkThread = UnityPlayerNativeActivityPico.class.getDeclaredField("checkThread");
        checkThread.setAccessible(true);
        Thread thread = (Thread) checkThread.get(activity);
        controller.pause().stop();
        // Destroy may end in System.exit, which runToExit turns into a caught exception.
        runToExit(controller::destroy);
        // The thread must stop within two seconds of destroy. Destroy also quits the player,
        // clears the native init flag, unbinds the verify connection and unregisters every
        // receiver.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(activity.mUnityPlayer.quit);
        assertFalse(QuasavexSDK.nativeInited);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.verifyConnection));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void shellModePausesThePlayerOnStopAndOnTheHomeKey() {
        // shell_mode in the meta-data changes when the player is paused.
        putMeta("shell_mode", 1);
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        UnityPlayerNativeActivityPico activity = controller.get();
        // With shouldFinish false, a pause alone leaves the player running. Only stop pauses it,
        // and also ATW.
        LoadingUtils.shouldFinish = false;
        controller.pause();
        assertFalse(activity.mUnityPlayer.paused);
        controller.stop();
        assertTrue(activity.mUnityPlayer.paused);
        assertTrue(QuasavexSDK.atwPaused);
        controller.restart().resume();
        assertFalse(activity.mUnityPlayer.paused);
        // The close-system-dialogs broadcast with reason homekey pauses the player once the looper
        // delivers it.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(activity.mUnityPlayer.paused);
    }

    @Test
    public void vr9EnablesTheDeviceWhenLoadingEndsAndDisablesItOnPause() {
        QuasavexSDK.intConfigs.put(VRConfigUtils.CONFIG_VR9, 1);
        ActivityController<UnityPlayerNativeActivityPico> controller = launch();
        // VR9 sets up ATW, MSAA 4, VR mode and head tracking at launch. The device itself stays
        // disabled at that point.
        assertTrue(AvrAPI.atwInited);
        assertEquals(4, QuasavexSDK.msaa);
        assertTrue(AvrAPI.vrMode);
        assertTrue(QuasavexSDK.headTracking);
        assertFalse(QuasavexSDK.deviceEnabled);
        // Six seconds of looper time lets loading end, which enables the device. Pausing disables
        // the device and leaves VR mode.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertTrue(QuasavexSDK.deviceEnabled);
        controller.pause();
        assertFalse(QuasavexSDK.deviceEnabled);
        assertFalse(AvrAPI.vrMode);
    }
}
