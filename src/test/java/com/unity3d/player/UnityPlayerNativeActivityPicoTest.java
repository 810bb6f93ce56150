package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.LoadingUtils;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.VRConfigUtils;
import com.brilerel.vrlib.VRResUtils;
import com.pvr.PvrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityPicoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuasavexSDK.intConfigs.clear();
        QuasavexSDK.isunitylogo = false;
        PvrManager.features.clear();
        UnityPlayer.messages.clear();
        LoadingUtils.shouldFinish = true;
        UnityPlayerNativeActivityPico.activitypico = null;
        HomeKeyReceiver.unityObjectName = null;
    }

    private ActivityController<UnityPlayerNativeActivityPico> launch() {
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
        assertSame(activity.loadingLayout, activity.mUnityPlayer.getParent());
        assertTrue(QuasavexSDK.isunitylogo);
        idle();
        ImageView frame = (ImageView) activity.loadingUtils.getImagelayout().getChildAt(0);
        assertNotNull(frame.getDrawable());
        assertTrue(PvrManager.features.isEmpty());

        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(1);
        idle();
        String title = activity.getWindow().getAttributes().getTitle().toString();
        assertEquals(Arrays.asList("0:1," + title, "1:0,SurfaceView--" + title, "0:1,SurfaceView--" + title), PvrManager.features);
        assertFalse(QuasavexSDK.isunitylogo);
        assertFalse(LoadingUtils.shouldFinish);
        assertNull(activity.loadingUtils.getImagelayout().getParent());

        PvrManager.features.clear();
        controller.pause().resume();
        assertEquals(Arrays.asList("0:1," + title, "1:0,SurfaceView--" + title, "0:1,SurfaceView--" + title), PvrManager.features);
    }
}
