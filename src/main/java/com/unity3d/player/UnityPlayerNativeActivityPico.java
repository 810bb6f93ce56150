/*
 * Hosts a Unity player in an Android activity and ties it to VR system services. onCreate runs
 * QuasaVexInit to build the player, handler, receivers, boundary system and checker thread, then
 * calls create either at once or after the storage-permission result arrives. create picks the
 * content view and, in phone-HMD mode with an HDMI display, puts Unity on that display through
 * CreatePresentation. Lifecycle callbacks pause and resume Unity, push VR-mode and orientation
 * strings to PvrManager, and show, hide or dismiss presentations, while a display listener manages
 * a mono presentation. MyHandler messages end the loading animation and relay boundary and verify
 * events.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerel.aosoperation.SysActivity;
import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.LoadingUtils;
import com.brilerel.vrlib.PLOG;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.PvrClient;
import com.brilerel.vrlib.SmsPhoneMonitor;
import com.brilerel.vrlib.VRConfigUtils;
import com.brilerel.vrlib.VRDataUtils;
import com.brilerel.vrlib.VRGuardianSystem;
import com.brilerel.vrlib.VRResUtils;
import com.brilerel.vrlib.VerifyTool;
import com.brilerel.vrlib.VrActivity;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.utils.AppUtils;
import com.cyvarel.loginpaysdk.utils.DisplayUtils;
import com.pvr.PvrManager;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.pvr.verify.IVerify;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivityPico extends Activity 
{
    /**
     * Built in QuasaVexInit before create runs. It serves as the content view, or is wrapped by
     * LoadingUtils.executeLayout, and it receives every injected key, touch and motion event.
     */
    protected UnityPlayer mUnityPlayer;
	
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	Log.i("UnityNativeActivityPico", "onCreate enter");
    	
    	// A window feature has to be requested before any content view is set, and create sets
    	// content later, so this call comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);

        // QuasaVexInit must run before the branch below. It sets bypass_presentation, mUnityPlayer,
        // mhandler and displayManager, and create() relies on all of them.
        QuasaVexInit();
        // From API 23 on, unless bypass_presentation is 1, create waits for READ_EXTERNAL_STORAGE.
        // verifyStoragePermissions either calls create at once or requests the permission, and
        // onRequestPermissionsResult then calls create. On older APIs or with bypass 1, create
        // runs here directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && bypass_presentation != 1){
		    verifyStoragePermissions(this);
		} else {
			create();
		}
    }

    /**
     * Builds the activity's content once per instance. It can be reached from onCreate,
     * verifyStoragePermissions, onRequestPermissionsResult and onResume, and the created flag
     * makes every call after a completed one return at once. created is set only after all steps,
     * just before requestVrMdoe.
     */
    public void create(){
    	if (created) {
            Log.d("UnityNativeActivityPico","don't reinit return");
            return;
        }
        
    	Log.i("UnityNativeActivityPico", "create enter");
    	VRResUtils.loadRes(UnityPlayerNativeActivityPico.this);
        Log.d("UnityNativeActivityPico", VRConfigUtils.isBrightnessAdjustable() + " = SCRN_BRIGHTNESS");
        // Brightness is forced to 0 only when the config allows it and mirroring is off; onResume
        // repeats the same check each time the activity comes back.
        if(VRConfigUtils.isBrightnessAdjustable() && (!VRDataUtils.isMirroringMode(UnityPlayerNativeActivityPico.this))){
            SysActivity.Pvr_setAPPScreen_Brightness(UnityPlayerNativeActivityPico.this,0);
        }
        // A config value of exactly 1 sets appOverlayEnabled. With it set, onResume asks for the
        // overlay permission and CreatePresentation uses TYPE_APPLICATION_OVERLAY on API 26 and
        // up. Any other value leaves the flag false.
        if(1 == QuasavexSDK.GetIntConfig(62)){
            Log.i("UnityNativeActivityPico", "EnableAppOverlayType = true");
            appOverlayEnabled = true;
        } else {
            Log.i("UnityNativeActivityPico", "EnableAppOverlayType = false");
        }
        // The native side is initialised right after construction; onDestroy calls
        // pvrClient.onDestroy when the client exists.
        pvrClient = new PvrClient(UnityPlayerNativeActivityPico.this);
        pvrClient.initNative();
        Log.d("UnityNativeActivityPico", pvrClient + " PvrClient created");

        loadingUtils = new LoadingUtils(UnityPlayerNativeActivityPico.this);
        PLOG.I("UnityNativeActivityPico","onCreate set cpu 9999");
        // onPause later saves and resets the CPU/GPU levels and sets the CPU level to 0; onResume
        // brings the saved levels back through restoreCpuGpuLevel.
        QuasavexSDK.SetCpuLevel(9999);
        if(!VRConfigUtils.isVR9()){
            // Only a stored flag of 0 or 1 is applied, and only when it differs from the current
            // setting. Any other value, for example 2, leaves single-buffer mode as it is.
            int singleBuffer = VRDataUtils.getSingleBufferFlag(UnityPlayerNativeActivityPico.this);
            if((singleBuffer == 0 || singleBuffer == 1) && (VRConfigUtils.getSingleBuffer() != singleBuffer)) {
                QuasavexSDK.setSingleBuffer(singleBuffer);
            }
        }
        vrBoundary.checkDisableBoundary();
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // A loading screen is used when the built-in loading is enabled, when user loading is on,
        // or on VR9. executeLayout wraps mUnityPlayer, and the animation and image layout are kept
        // so that message 1 can stop and remove them. isunitylogo lets Back finish the activity
        // during loading, and hasLoadingLayout makes VR9 resume defer nativeEnableDevice.
        if((loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) || loadingUtils.isUserLoading() || VRConfigUtils.isVR9()) {
            loadingUtils.init1();
            loadingLayout =loadingUtils.executeLayout(mUnityPlayer);
            loadingUtils.init2();
            animation = loadingUtils.getAnimation();
            loadingImageLayout = loadingUtils.getImagelayout();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setContentView(loadingLayout);
            QuasavexSDK.isunitylogo = true;
            hasLoadingLayout = true;
        }else{
            setContentView(mUnityPlayer);
        }


        //DISFT get presentation display
        Display presentationDisplays[] = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Log.i("UnityNativeActivityPico", "presentationDisplays.length "+presentationDisplays.length);
        int presentationIndex_hdmi = -1;

        // The HDMI search runs only outside mirroring mode. In mirroring mode
        // presentationIndex_hdmi stays -1, so the HDMI branch below is never taken.
        if(!VRDataUtils.isMirroringMode(UnityPlayerNativeActivityPico.this))
        {
            for(int index = 0; index < presentationDisplays.length; index++){
                // The first display whose description contains "type HDMI" is picked; later HDMI
                // displays are ignored.
                if(true == presentationDisplays[index].toString().contains("type HDMI")){
                    presentationIndex_hdmi = index;
                    Log.i("UnityNativeActivityPico", "found HmdpresentationDisplays, index is:" + presentationIndex_hdmi);
                    break;
                }
            }

            // In phone-HMD mode with no presentation display, and when launching without an HMD is
            // configured, the process exits through System.exit(0), so nothing after this runs.
            if((VRConfigUtils.isPhoneHmdMode()) && (presentationDisplays.length <= 0) && (VRConfigUtils.isLaunchAppNoHmd())){
                Log.e("UnityNativeActivityPico", "Finish!!,In PhoneHMDMode but does not connect to HMD");
                finish();
                System.gc();
                System.exit(0);
            }
        }

        // Needs phone-HMD mode and an HDMI display found above. The phone then gets a placeholder
        // view while Unity is handed to the HDMI display through CreatePresentation.
        if((VRConfigUtils.isPhoneHmdMode()) && (presentationDisplays.length > 0) && (presentationIndex_hdmi != -1)){
            Log.i("UnityNativeActivityPico", "phoneHmdmode && found hmdpresentationDisplays");
            // The placeholder type is 0 for plain black, 1 for a bitmap, and 2 for configured text
            // on a colored box; any other value gives a bare SurfaceView.
            int bgType = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.ID_TYPE, VRResUtils.TYPE_VALUE);
            if(bgType == 0){
                LinearLayout layout = new LinearLayout(UnityPlayerNativeActivityPico.this);
                layout.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams lp_layer0 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lp_layer0.gravity = Gravity.CENTER;
                setContentView(layout,lp_layer0);
            }else if(bgType == 1){
                LinearLayout layout = new LinearLayout(UnityPlayerNativeActivityPico.this);
                layout.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams lp_layer0 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lp_layer0.gravity = Gravity.CENTER;
                
                Bitmap localBitmap = VRDataUtils.getLoacalBitmap();
                Bitmap bitmap = null;
                
                // With activity rotation enabled the bitmap is turned 90 degrees. If that fails,
                // bitmap stays null and the ImageView shows nothing.
                if(VRConfigUtils.isActivityRotationEnable()){
                    Matrix matrix = null;
                	try{
                       matrix = new Matrix();
                       matrix.setRotate(90);
                       bitmap = Bitmap.createBitmap(localBitmap,0,0,localBitmap.getWidth(),localBitmap.getHeight(),matrix,true);
                    } catch (Exception e){
                        Log.d("UnityNativeActivityPico", e.toString());
                    }
                } else {
                    bitmap = localBitmap;
                }
                // Kept in a field so onPause, onResume, onConfigurationChanged,
                // releaseHmdResources and releaseMainScreenRes can hide or show the image.
                mainScreenImage = new ImageView(UnityPlayerNativeActivityPico.this);
                
                mainScreenImage.setImageBitmap(bitmap);
                FrameLayout imageLayout = new FrameLayout(UnityPlayerNativeActivityPico.this);
                FrameLayout.LayoutParams lp_layer1 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_layer1.gravity = Gravity.CENTER;
                imageLayout.addView(mainScreenImage, lp_layer1);
                layout.addView(imageLayout,lp_layer0);
                setContentView(layout);
            }else if(bgType == 2) {
                int width = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_WIDTH, VRResUtils.TYPE_VALUE);
                int height = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_HEIHGT, VRResUtils.TYPE_VALUE);
                // These colors overwrite the field defaults. Later code hides the text by painting
                // it in backgroundColor and shows it again with textColor.
                backgroundColor = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_BACKGROUND, VRResUtils.TYPE_COLOR);
                textColor = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR);
                int textsize = VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE);
                String text = VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXT, VRResUtils.TYPE_TEXT);

                FrameLayout layout = new FrameLayout(UnityPlayerNativeActivityPico.this);
                FrameLayout textLayout = new FrameLayout(UnityPlayerNativeActivityPico.this);
                layout.setBackgroundColor(backgroundColor);
                textLayout.setBackgroundColor(backgroundColor);

                FrameLayout.LayoutParams lp_layer0 = new FrameLayout.LayoutParams(width,height);
                // The text box is turned 270 degrees by default and left unrotated when activity
                // rotation is enabled, the reverse of the image branch, which rotates the bitmap
                // only when rotation is enabled.
                textLayout.setRotation(270);
                
                if(VRConfigUtils.isActivityRotationEnable()){
                    textLayout.setRotation(0);
                }
                lp_layer0.gravity = Gravity.CENTER;

                mainScreenText = new TextView(UnityPlayerNativeActivityPico.this);

                mainScreenText.setTextSize(textsize);
                mainScreenText.setTextColor(textColor);
                mainScreenText.setGravity(Gravity.CENTER);
                mainScreenText.setBackgroundColor(backgroundColor);

                mainScreenText.setText(text);

                FrameLayout.LayoutParams lp_layer1 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_layer1.gravity = Gravity.CENTER;
                textLayout.addView(mainScreenText,lp_layer1);

                layout.addView(textLayout,lp_layer0);
                setContentView(layout);
            }else {
                // Only this branch gives mHmdPresentationView a value in phone-HMD mode, because
                // CreatePresentation assigns it only outside that mode.
                mHmdPresentationView = new SurfaceView(UnityPlayerNativeActivityPico.this);
                setContentView(mHmdPresentationView);
            }
            // Builds the HMD presentation on the HDMI display. In phone-HMD mode, which always
            // holds here, CreatePresentation does not show it and registers no surface callback;
            // onResume shows it later.
            CreatePresentation(presentationDisplays[presentationIndex_hdmi], false);
        } else {
            Log.i("UnityNativeActivityPico", "default");
        }

        mUnityPlayer.requestFocus();

        // Cached once; onPause will not quit or finish while this is true.
        isPhoneMode = VRConfigUtils.isPhoneMode();

        // VR9 sets up ATW, then reads the integer MSAA entry from the application meta-data and
        // passes it to initPortalSdk. A missing key reads as 0 through Bundle.getInt's default.
        if(VRConfigUtils.isVR9()){
            Log.i("UnityNativeActivityPico", "onCreate get iLogicFlow = 1, VR9");
            AvrAPI.initAtw(UnityPlayerNativeActivityPico.this, 0);
            ApplicationInfo info = null;
            try{
                info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                int msaa = info.metaData.getInt("MSAA");
                Log.d("UnityNativeActivityPico", "get metaData MSAA = " + msaa);
                VRDataUtils.initPortalSdk(msaa);
            } catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
                Log.e("UnityNativeActivityPico", "get metaData exception !");
            }
        }
        // Set last, so any earlier call that returned at the top did no work. requestVrMdoe
        // follows only after a full build.
        created = true;
        requestVrMdoe();
    }

    /**
     * Serves both as a MyHandler message code and as the result value sent to Unity as the string
     * "-5".
     */
    public static final int VERIFY_TIME_OUT = -5;
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread. QuasaVexInit
     * creates it in onCreate, so messages run on the UI thread. Codes: 1 ends loading, 2 re-adds
     * the loading image, 3 and 4 go to the boundary handler, -5 reports a verify timeout, -6
     * rebinds the verify service.
     */
    public class MyHandler extends Handler{
    	@Override
    	public void dispatchMessage(Message msg) {
    		// super.dispatchMessage still runs any posted Runnable and the default handleMessage.
    		// The switch then acts on msg.what, so a posted Runnable, whose what is 0, falls
    		// through to default.
    		super.dispatchMessage(msg);
    		switch (msg.what) {
    		case 1:
    			// In phone-HMD mode message 1 only clears isunitylogo; the loading view and
    			// animation are left in place.
    			if (VRConfigUtils.isPhoneHmdMode()) {
    			    QuasavexSDK.isunitylogo = false;
                    Log.i("UnityNativeActivityPico", "PauseSurface, phoneHMD Platform, do nothing");
    			}else{
    			    // VR9 stops and recycles the animation, removes the loading image, and then
    			    // enables the device only if create built a loading layout. This is the
    			    // deferred call that onResume schedules 6 seconds ahead.
    			    if (VRConfigUtils.isVR9()) {
    			        Log.d("UnityNativeActivityPico", "VR9 handle message 1, animation is " + animation);
                        QuasavexSDK.isunitylogo = false;
                        if (animation != null) {
                            animation.stop();
                            loadingLayout.removeView(loadingImageLayout);
                            animation.bgrecyle();
                            animation = null;
                            System.gc();
                        }else {
                            Log.d("UnityNativeActivityPico", "VR9 handle message 1, animation is null!");
                        }
                        

                        if (hasLoadingLayout) {
                            QuasavexSDK.nativeEnableDevice();
                            hasLoadingLayout = false;
                        }

                    } else {
                        // With a loading screen, VR mode is switched on through feature 0 and
                        // orientation is set through feature 1. Render angles 1, 2 and 3 map to
                        // 90, 180 and 270, and anything else maps to 0. Without a render angle,
                        // only a setup direction of 180 gives 180. For example, angle 2 sends
                        // "180,SurfaceView--" plus the window title.
                        if((loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) || loadingUtils.isUserLoading()){
                            Log.i("UnityNativeActivityPico", " start setting vrmode VR ");
                            QuasavexSDK.isunitylogo = false;
                            PvrManager.getInstance(UnityPlayerNativeActivityPico.this).setSystemFeatures(0, "1," + getWindow().getAttributes().getTitle().toString());
                            int orientation;
                            if (VRConfigUtils.isUseRenderAngle()) {
                                switch (VRConfigUtils.getRenderAngle()){
                                    case 1:
                                        orientation = 90;
                                        break;
                                    case 2:
                                        orientation = 180;
                                        break;
                                    case 3:
                                        orientation = 270;
                                        break;
                                    default:
                                        orientation = 0;
                                }
                            }else{
                                switch (VRConfigUtils.getScreenSetupDirection()){
                                    case 180:
                                        orientation = 180;
                                        break;
                                    default:
                                        orientation = 0;
                                }
                            }
                            Log.i("UnityNativeActivityPico", "start seting  ORIENTATION  " + orientation);
                            PvrManager.getInstance(UnityPlayerNativeActivityPico.this).setSystemFeatures(1, orientation + ",SurfaceView--" + getWindow().getAttributes().getTitle().toString());
                            PvrManager.getInstance(UnityPlayerNativeActivityPico.this).setSystemFeatures(0, "1,SurfaceView--" + getWindow().getAttributes().getTitle().toString());
                            Log.i("UnityNativeActivityPico", " end setting vrmode VR and ORIENTATION " + orientation);
                        }else {
                            Log.i("berton", "finish .....");
                        }
                        if (animation != null) {
                            animation.stop();
                            loadingLayout.removeView(loadingImageLayout);
                            animation.bgrecyle();
                            animation = null;
                            System.gc();
                        }else {
                            Log.e("UnityNativeActivityPico", "msg 1 received, but animation is null.");
                        }
                    }
                    
                    // Clearing shouldFinish matters for onPause, which quits and finishes only
                    // while it is still true. After loading ends, a pause no longer closes the
                    // activity.
                    QuasavexSDK.isunitylogo = false;
                    LoadingUtils.shouldFinish = false;
                }
    			break;
    		case 2:
    			// Puts the loading image back into the loading layout, but only while one of the
    			// two loading modes is on.
    			if (loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) {
                    loadingLayout.addView(loadingImageLayout);
                }else if (loadingUtils.isUserLoading()) {
                    loadingLayout.addView(loadingImageLayout);
                }
    			break;
    		case 3:
    		    // Messages 3 and 4 are relayed with the same code to the boundary system's own
    		    // handler, and dropped when the boundary or its handler is null.
    		    if((vrBoundary != null) && (vrBoundary.getmHandler() != null)){
    		        vrBoundary.getmHandler().sendEmptyMessage(3);
    		    }
    		    break;
                case 4:
                    if((vrBoundary != null) && (vrBoundary.getmHandler() != null)){
                        vrBoundary.getmHandler().sendEmptyMessage(4);
                    }
                    break;
                case VERIFY_TIME_OUT:
                    // The timeout goes to the Unity object named in
                    // HomeKeyReceiver.unityObjectName, and is skipped when that name is null or
                    // empty.
                    if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
                        Log.d("UnityNativeActivityPico", "callback verify result");
                        UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + VERIFY_TIME_OUT);
                    }
                    break;
                case -6: {
                    // rebind the verify service after it was disconnected
                    Intent verifyIntent = new Intent("com.pvr.verify.VERIFY_APP");
                    // Uses the same intent and package as the first bind in QuasaVexInit.
                    // onServiceDisconnected posts this message 5 seconds after a disconnect.
                    verifyIntent.setPackage("com.pvr.verify");
                    try{
                        bindService(verifyIntent, verifyConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e){
                        Log.d("UnityNativeActivityPico", "bind "+e.toString());
                    }
                    break;
                }
    		default:
    			break;
    		}
    	}
    }
 
    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available through getIntent().
        setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
    	// Tears down in this order: receivers, the PvrClient, the verify binding, the checker
    	// thread, then Unity. The process then ends through System.exit(0).
    	Log.d("UnityNativeActivityPico", "onDestroy");

        smsPhoneMonitor.unRegisteReceiver();
        unregisterReceiver(screenReceiver);
        if(pvrClient != null)
            pvrClient.onDestroy();
        unbindService(verifyConnection);

        // The quit flag is set before the wait flag is cleared, and notifyAll wakes any thread
        // waiting on checkThreadLock so it can see both.
        checkThread.setNeedQuit(true);
        checkThread.setNeedWait(false);
        synchronized (checkThreadLock){
            checkThreadLock.notifyAll();
        }

        mUnityPlayer.quit();
        super.onDestroy();
        System.exit(0);
    }
    
    /**
     * isActivated is true between onResume and onPause; onConfigurationChanged reads it.
     * bypass_presentation is -1 until QuasaVexInit runs. A value of 1 skips the permission request,
     * the overlay check and the VR mode request.
     */
    public static boolean isActivated = false;
    /**
     * Set in QuasaVexInit from whether a fixed service package is installed, and passed to
     * QuasavexSDK. isPhoneHmdType is set and forwarded in the same way.
     */
    public static boolean isJavaService = false;
    public static boolean isPhoneHmdType = false;
    public static int bypass_presentation = -1;

    // Pause Unity
    @Override protected void onPause()
    {
    	Log.d("UnityNativeActivityPico","onPause");
    	super.onPause();
    	// The current levels are saved before they are reset, so onResume can restore them with
    	// restoreCpuGpuLevel.
    	VRConfigUtils.saveCpuGpuLevel();
        VRConfigUtils.resetCpuGpuLevel();
        // Painting the text in its background color hides it without changing the layout; onResume
        // and onConfigurationChanged repaint it with textColor.
        if (mainScreenText != null) {
            mainScreenText.setTextColor(backgroundColor);
        }
        if (mainScreenImage != null) {
            mainScreenImage.setVisibility(View.GONE);
        }
        // Clears the wait flag and wakes any thread waiting on checkThreadLock. onStop and
        // onResume set the flag to true again.
        checkThread.setNeedWait(false);
        synchronized (checkThreadLock){
            checkThreadLock.notifyAll();
        }
        mainActivityPaused = true;
        isActivated = false;
        Log.i("UnityNativeActivityPico","onPause set cpu 0");
        QuasavexSDK.SetCpuLevel(0);
        // On VR9, a pause while the loading animation is still running cancels the pending message
        // 1, recycles the animation and ends the process.
        if (VRConfigUtils.isVR9() && animation != null) {
            Log.d("UnityNativeActivityPico", "stop animation");
            mhandler.removeMessages(1);
            animation.stop();
            loadingLayout.removeView(loadingImageLayout);
            animation.bgrecyle();
            animation = null;
            System.gc();
            System.exit(0);
        }
        boolean isViewCovered = VRDataUtils.isViewCovered(UnityPlayerNativeActivityPico.this.getWindow().getDecorView());
        Display presentationDisplays[] = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // Quits Unity and finishes only if the view is not covered, no presentation display
        // exists, storage permission is held, loading has not ended (shouldFinish) and this is not
        // phone mode.
        if (!isViewCovered && presentationDisplays.length == 0 && VRDataUtils.hasStoragePermission(UnityPlayerNativeActivityPico.this) && LoadingUtils.shouldFinish && !isPhoneMode){
            if(mUnityPlayer != null){
            	mUnityPlayer.quit();
            }
        	finish();
        }
        // In phone-HMD mode DismissPresentation only hides the presentations, so onResume can show
        // them again.
        if(VRConfigUtils.isPhoneHmdMode()){
            DismissPresentation();
        }
        if (VRConfigUtils.isVR9()){
        	Log.i("UnityNativeActivityPico", "onPause get iLogicFlow = 1, VR9");
        	QuasavexSDK.nativeawStopHeadTracker();
        	QuasavexSDK.nativeDisableDevice();
        	mUnityPlayer.pause();
        	AvrAPI.setVrMode(UnityPlayerNativeActivityPico.this, false);
        } else {
            // In shell mode Unity pauses here only after twiceBackExit, and the flag is cleared.
            // Otherwise it keeps running until onStop pauses it. Outside shell mode Unity pauses
            // unless forceCancelPauseStatus is 1.
            if(shellMode ==1 && twiceBackExitPending){
                Log.i("UnityNativeActivityPico", "Shell onPause twiceBackExit mUnityPlayer.pause()");
                if(mUnityPlayer != null){
                    mUnityPlayer.pause();
                }
                twiceBackExitPending = false;
            } else if((shellMode !=1) && (forceCancelPauseStatus !=1)){
                Log.i("UnityNativeActivityPico", "Shell onPause shell_mode!=1)&&(force_cancel_unity_pause!=1)");
                if(mUnityPlayer != null){
                    mUnityPlayer.pause();
                }
            }
        }
        Log.d("UnityNativeActivityPico", "onPause break-point");
        // Outside phone-HMD and shell mode the presentations are fully dismissed and set to null,
        // so they are created again later rather than reshown.
        if((!VRConfigUtils.isPhoneHmdMode())&&(shellMode !=1)){
            DismissPresentation();
        }
        QuasavexSDK.deInitConfigs();
    }
    
    /**
     * Draws black only while an animation exists and one of the two loading modes is on; with no
     * animation it does nothing.
     */
    public void resumeSurface(){
    	if (((loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) && animation != null)||(animation != null) && loadingUtils.isUserLoading()) {
            animation.drawblack();
        }
    }
    
    /**
     * Switches VR mode and orientation back to "0,SurfaceView--" plus the window title, the
     * opposite of what message 1 and onResume set. It does this only outside phone-HMD mode and
     * only with the built-in loading on.
     */
    public void PauseSurface(){
    	if (VRConfigUtils.isPhoneHmdMode()) {
    		Log.i("UnityNativeActivityPico", "PauseSurface, phoneHMD Platform, do nothing");
		}else{
			Log.i("UnityNativeActivityPico", " pause start setting vrmode 2d and ORIENTATION 0 ");
			if (loadingUtils.isLoadingEnable() && loadingUtils.isPicoLoading()) {
            PvrManager.getInstance(this).setSystemFeatures(0, "0,SurfaceView--" + getWindow().getAttributes().getTitle().toString());
			PvrManager.getInstance(this).setSystemFeatures(1, "0,SurfaceView--" + getWindow().getAttributes().getTitle().toString());
			}
			Log.i("UnityNativeActivityPico", " set vrmode 2d and ORIENTATION 0 end");
		}
    }

	@Override
	protected void onStop() {
        Log.i("UnityNativeActivityPico","onStop");
        // Asks the checker thread to wait while the activity is stopped; onPause and onDestroy
        // clear the flag again.
        if(checkThread != null)
            checkThread.setNeedWait(true);
        // In shell mode, Unity and the ATW thread are paused only here at stop, since onPause
        // leaves them running unless twiceBackExit was requested.
        if(shellMode == 1){
            Log.i("UnityNativeActivityPico", "Shell onStop shell_mode mUnityPlayer.pause()");
            if(mUnityPlayer != null){
                mUnityPlayer.pause();
                QuasavexSDK.PauseATWThread();
            }
            DismissPresentation();
        }
        Log.i("UnityNativeActivityPico", "unregisterDisplayListener");
        // Removes the listener that onStart registered, so display events are handled only between
        // onStart and onStop.
        displayManager.unregisterDisplayListener(mDisplayListener);
        super.onStop();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back during the loading logo finishes the activity. The same event still goes on to the
        // boundary system and then to Unity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(QuasavexSDK.isunitylogo){
                finish();
            }
        }
        
        // The boundary system gets the first look at the key, and Unity receives it only if the
        // boundary did not consume it.
        if(vrBoundary.handleKeyDownEvent(keyCode, event)){
            return true;
        }
        
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(vrBoundary.handleKeyUpEvent(keyCode, event)){
            return true;
        }
        
        return mUnityPlayer.injectEvent(event);
    }
    
    /**
     * Routes a key event by action. ACTION_DOWN goes to the down handler and every other action
     * goes to the up handler. It returns false when there is no boundary system.
     */
    public boolean handleBoundaryKeyEvent(KeyEvent event){
        if(vrBoundary != null){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
               return vrBoundary.handleKeyDownEvent(event.getKeyCode(), event);
            } else {
                return vrBoundary.handleKeyUpEvent(event.getKeyCode(), event);
            }
        }
        
        return false;
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
    	// In phone-HMD mode touch and generic motion on the phone are consumed and never reach
    	// Unity.
    	if(VRConfigUtils.isPhoneHmdMode()){
    	    return true;
        }
        return mUnityPlayer.injectEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	if(VRConfigUtils.isPhoneHmdMode()){
    	    return true;
        }
        return mUnityPlayer.injectEvent(event);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
        Log.d("UnityNativeActivityPico", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as from a cancelled request, is ignored.
        if(permissions != null && permissions.length == 0){
            Log.d("UnityNativeActivityPico", "invalid callback return");
            return;
        }
        
        // activitypico is the static first instance, not necessarily this one.
        if (VRConfigUtils.isPhoneHmdMode()) {
            finishToastActivity(activitypico);
        }
        QuasavexSDK.deInitConfigs();
      
        // Only the READ_EXTERNAL_STORAGE entry is acted on, because REQUEST_EXTERNAL_STORAGE (0)
        // also serves as its index into storagePermissions. Granted calls create and returns;
        // denied calls finish.
        for(int index=0 ; index < permissions.length; index++){
            if(permissions[index].equals(storagePermissions[REQUEST_EXTERNAL_STORAGE])){
                if(grantResults[index] == PackageManager.PERMISSION_GRANTED){
                    create();
                    return;
                }
                Log.d("UnityNativeActivityPico", "onRequestPermissionsResult finish self");
                finish();
            }
        }
    }
    
    @Override
    protected void onResume(){
        Log.i("UnityNativeActivityPico","onResume");
        super.onResume();
        
        // When the boundary system handles the resume itself, everything below is skipped,
        // including resuming Unity.
        if(vrBoundary.onResume()){
            return;
        }
        
        VRDataUtils.verifyStoragePermissions(UnityPlayerNativeActivityPico.this);
        
        // If permission was granted outside the dialog, for example in system settings, create
        // runs now instead of from onRequestPermissionsResult.
        if (!created && VRDataUtils.hasStoragePermission(this)) {
            Log.d("UnityNativeActivityPico", "reinit");
            create();
        }
        
        checkThread.setNeedWait(true);

        // Without overlay permission, a toast activity is shown and the system overlay settings
        // screen for this package is opened with request code 110. onActivityResult finishes the
        // activity if the permission is still missing.
        if (appOverlayEnabled && bypass_presentation != 1 && !Settings.canDrawOverlays(this)) {
            startToastActivity(UnityPlayerNativeActivityPico.this, null, null, null, null);
            Intent intent = new Intent();  
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);  
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 110);
        }else{
            finishToastActivity(UnityPlayerNativeActivityPico.this);
        }
        if(VRConfigUtils.isBrightnessAdjustable() && (!VRDataUtils.isMirroringMode(UnityPlayerNativeActivityPico.this))){
            SysActivity.Pvr_setAPPScreen_Brightness(UnityPlayerNativeActivityPico.this,0);
        }
        VRConfigUtils.restoreCpuGpuLevel();
        // In phone-HMD mode with rotation enabled, the placeholder image or text is shown only
        // while the screen is portrait. Without rotation it is always shown. Text is hidden by
        // painting it in its background color.
        if (VRConfigUtils.isPhoneHmdMode()) {
        	if(mainScreenImage != null){
            	Log.d("UnityNativeActivityPico", "onResume set imageView");
        		if(VRConfigUtils.isActivityRotationEnable()){
        			if(!VRDataUtils.isScreenPortrait(UnityPlayerNativeActivityPico.this)){
        				Log.d("UnityNativeActivityPico", "onResume set imageView GONE");
        				mainScreenImage.setVisibility(View.GONE);
        			}else {
        				Log.d("UnityNativeActivityPico", "onResume set imageView VISIBLE");
        				mainScreenImage.setVisibility(View.VISIBLE);
					}
        	  }else {
        		  mainScreenImage.setVisibility(View.VISIBLE);
			 }
    	  }else {
    		  if(mainScreenText != null){
    			  Log.d("UnityNativeActivityPico", "onResume set textView");
                  if(VRConfigUtils.isActivityRotationEnable()){
    				if(!VRDataUtils.isScreenPortrait(UnityPlayerNativeActivityPico.this)){
    					Log.d("UnityNativeActivityPico", "onResume set imageView GONE");
    					mainScreenText.setTextColor(backgroundColor);
    				}else {
    					Log.d("UnityNativeActivityPico", "onResume set imageView VISIBLE");
    					mainScreenText.setTextColor(textColor);
    				}
    		       }else {
    		    	   mainScreenText.setTextColor(textColor);
    			 }
    		  }
    	  }
        }
        mainActivityPaused = false;
        isActivated = true;
        Log.i("UnityNativeActivityPico", animation == null ? "onResume animation is null " :  "onResume   animation is not null ");
        // When no loading animation exists (loading already ended or never ran) and this is not
        // VR9, VR mode and orientation are pushed again with the same angle mapping as message 1,
        // except in phone-HMD mode.
        if (animation == null && !VRConfigUtils.isVR9() ){
            if (VRConfigUtils.isPhoneHmdMode()) {
                Log.i("UnityNativeActivityPico", "onResume, phoneHMD Platform, do nothing");
            } else {
                PvrManager.getInstance(this).setSystemFeatures(0, "1," + getWindow().getAttributes().getTitle().toString());
                int orientation;
                if (VRConfigUtils.isUseRenderAngle()) {
                    switch (VRConfigUtils.getRenderAngle()){
                        case 1:
                            orientation = 90;
                            break;
                        case 2:
                            orientation = 180;
                            break;
                        case 3:
                            orientation = 270;
                            break;
                        default:
                            orientation = 0;
                    }
                }else{
                    switch (VRConfigUtils.getScreenSetupDirection()){
                        case 180:
                            orientation = 180;
                            break;
                        default:
                            orientation = 0;
                    }
                }
                Log.i("UnityNativeActivityPico", "start seting ORIENTATION angle = " + orientation);
                PvrManager.getInstance(UnityPlayerNativeActivityPico.this).setSystemFeatures(1, orientation + ",SurfaceView--" + getWindow().getAttributes().getTitle().toString());
                PvrManager.getInstance(UnityPlayerNativeActivityPico.this).setSystemFeatures(0, "1,SurfaceView--" + getWindow().getAttributes().getTitle().toString());
            }
        }
        if (VRConfigUtils.isVR9()) {
            Log.i("UnityNativeActivityPico", "onResume get iLogicFlow = 1, VR9");
            if (mUnityPlayer != null) {
                mUnityPlayer.resume();
            }
            
            // If a loading layout is still up, enabling the device waits 6 seconds and is done by
            // message 1; otherwise it happens now. The head tracker and VR mode start either way.
            if (!hasLoadingLayout) {
                QuasavexSDK.nativeEnableDevice();
            } else {
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessageDelayed(msg, 6*1000);
            }
            QuasavexSDK.nativeawStartHeadTracker();
            AvrAPI.setVrMode(UnityPlayerNativeActivityPico.this, true);
        }
        if (mUnityPlayer != null){
            Log.i("UnityNativeActivityPico", "Notify Unity resume");
            mUnityPlayer.resume();
        }
        // With appOverlayEnabled, the presentations are shown only while the overlay permission is
        // held; without it they are shown whenever they exist.
        if (appOverlayEnabled) {
            if (virtualPresentation != null && Settings.canDrawOverlays(this)) {
                Log.i("UnityNativeActivityPico", "onResume mPresentation.show");
                virtualPresentation.show();
            }
            if (hmdPresentation != null && Settings.canDrawOverlays(this)) {
                Log.i("UnityNativeActivityPico", "onResume mHmdPresentation.show");
                hmdPresentation.show();
            }
        }else{
            if (virtualPresentation != null) {
                Log.i("UnityNativeActivityPico", "onResume mPresentation.show");
                virtualPresentation.show();
            }
            if (hmdPresentation != null) {
                Log.i("UnityNativeActivityPico", "onResume mHmdPresentation.show");
                hmdPresentation.show();
            }
        }
        // While the loading animation is still running, LoadingUtils switches surfaces again, as
        // onAttachedToWindow does.
        if (animation != null) {
            Log.i("UnityNativeActivityPico", "onResume test");
            loadingUtils.changeSurface();
        }
    }

    /**
     * Runs only in phone-HMD mode and not when bypass_presentation is 1. On API 24 and up it
     * enables VR mode with the library's VrListener component as the listener service.
     */
    public void requestVrMdoe(){
        if(VRConfigUtils.isPhoneHmdMode()){
            if(bypass_presentation == 1){
                return;
            }

            String pkgName = getPackageName();
            ComponentName componentName = new ComponentName(pkgName, "com.brilerel.vrlib.VrListener");

            try{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    setVrModeEnabled(true, componentName);
                }
            }catch (PackageManager.NameNotFoundException e){
                Log.d("UnityNativeActivityPico", "" + e.toString());
                boolean found = false;
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
                for (ApplicationInfo packageInfo : packages) {
                    if (packageInfo.packageName.equals(pkgName)){
                        found = true;
                        break;
                    }
                }

                if (found) {
                    Intent intent = new Intent(Settings.ACTION_VR_LISTENER_SETTINGS);
                    startActivity(intent);
                }
            }catch (Exception e){
                Log.d("UnityNativeActivityPico", "" + e.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // We come back from the payment flow.
        Log.d("UnityNativeActivityPico", "onActivityResult requestCode="+requestCode);
        // A pay app's answer goes to the pay that waits for this request code, if any.
        PayManager.getInstance().dispatchResult(String.valueOf(requestCode), data == null ? null : data.getExtras());
        // For this request code, a JSON object gets requestCode and resultCode, plus the error
        // fields, user_token and scope when data is present, and goes to Unity's
        // ActivityForResultCallback. Any exception, such as from a data intent with no extras, is
        // caught and printed.
        if (32973 == requestCode) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("requestCode", requestCode);
                jo.put("resultCode", resultCode);
                if (data != null) {
                    jo.put("error", data.getStringExtra("error"));
                    jo.put("error_type", data.getStringExtra("error_type"));
                    jo.put("error_description", data.getStringExtra("error_description"));
                    jo.put("user_token", data.getExtras().getString("user_token"));
                    jo.put("scope", data.getExtras().getString("scope"));
                } else {
                    Log.d("UnityNativeActivityPico", "Parse pay data is null");
                }
                UnityPlayer.UnitySendMessage("PicoPayment", "ActivityForResultCallback", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 110 comes from onResume's overlay-permission screen. The activity finishes
        // if the permission is still denied, and the app-op mode is read only for logging.
        if (requestCode == 110) {
            boolean canDrawOverlays = false ;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                canDrawOverlays = Settings.canDrawOverlays(this);
                if(!canDrawOverlays){
                    finish();
                }
                Log.e("-onActivityResult","open = " + canDrawOverlays);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),getPackageName());
                Log.e("1-onActivityResult","mode = " + mode);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("UnityNativeActivityPico", "DIATW onLowMemory called");
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w("UnityNativeActivityPico", "DIATW onTrimMemory level=" + level);
        // Of all trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to Unity as a
        // low-memory event.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Acts only in phone-HMD mode with rotation enabled and while resumed (isActivated).
        // Portrait shows the placeholder and landscape hides it, using the image if one exists and
        // otherwise the text.
        if(VRConfigUtils.isActivityRotationEnable() && UnityPlayerNativeActivityPico.isActivated && (VRConfigUtils.isPhoneHmdMode())){
            if(VRDataUtils.isScreenPortrait(UnityPlayerNativeActivityPico.this)) {
                if (mainScreenImage == null) {
                    if(mainScreenText != null) {
                        Log.d("UnityNativeActivityPico", "onConfigurationChanged VISIBLE");
                        mainScreenText.setTextColor(textColor);
                    }
                }else {
                    Log.d("UnityNativeActivityPico", "onConfigurationChanged VISIBLE");
                    mainScreenImage.setVisibility(View.VISIBLE);
                }
            }else{
                if(mainScreenImage == null) {
                    if(mainScreenText != null) {
                        Log.d("UnityNativeActivityPico", "onConfigurationChanged GONE");
                        mainScreenText.setTextColor(backgroundColor);
                    }
                }else {
                    Log.d("UnityNativeActivityPico", "onConfigurationChanged GONE");
                    mainScreenImage.setVisibility(View.GONE);
                }
            }
        }
    	
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Multiple-key events go straight to Unity; key code 1001 is remapped to KEYCODE_BUTTON_A.
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
            return mUnityPlayer.injectEvent(event);
        }
        
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        
        if(keyCode == 1001){
            // The replacement event carries only the action and the new key code. Repeat count,
            // meta state, device and timestamps of the original are dropped.
            event = new KeyEvent(action, KeyEvent.KEYCODE_BUTTON_A);
        }
        
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
        Log.i("UnityNativeActivityPico", "onAttachedToWindow!!!!!!!!!!!");
        // loadingUtils is null until create runs, so this does nothing while create waits for the
        // storage permission.
        if(loadingUtils != null)
            loadingUtils.changeSurface();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (QuasavexSDK.isunitylogo) {
            finish();
        }
    }

    @Override
    public void finish() {
        Log.d("UnityNativeActivityPico", "finish");
        // In phone-HMD mode the placeholder is hidden, the presentations hidden and Unity paused
        // on the UI thread. runOnUiThread runs this at once when finish is already called on that
        // thread.
        if (VRConfigUtils.isPhoneHmdMode()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mainScreenText != null) {
                        mainScreenText.setTextColor(backgroundColor);
                    }
                    mainActivityPaused = true;
                    DismissPresentation();
                    if (UnityPlayerNativeActivityPico.this.mUnityPlayer != null) {
                        Log.d("UnityNativeActivityPico", "finish, dismiss & pause");
                        UnityPlayerNativeActivityPico.this.mUnityPlayer.pause();
                    }
                }
            });
        }
        super.finish();
    }
    
    /**
     * Builds a presentation on the given display and keeps it in virtualPresentation when
     * isVirtual is true, otherwise in hmdPresentation. The window type is TYPE_APPLICATION_OVERLAY
     * on API 26 and up only with appOverlayEnabled, and TYPE_SYSTEM_ALERT below API 26.
     */
    protected void CreatePresentation(final Display display, boolean isVirtual) {
        if(true == isVirtual){
            Log.d("UnityNativeActivityPico", "Unity Create Virtual Presentation");
            virtualPresentation = new ExternalDislay(getApplicationContext(), display, mUnityPlayer, isVirtual);
            if(VRConfigUtils.isPhoneHmdMode()){
                virtualPresentation.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.d("UnityNativeActivityPico", "Unity Create Virtual Presentation TYPE_APPLICATION_OVERLAY ExternalDislay");
                if (appOverlayEnabled) {
                    virtualPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            } else {
                virtualPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // A virtual presentation is always shown here, and its surface holder is stored in the
            // shared surfaceHolder field with surfaceCB attached.
            if(true == isVirtual){
                Log.i("UnityNativeActivityPico", "Unity Create Virtual Presentation mPresentation show");
                virtualPresentation.show();
                surfaceHolder = virtualPresentation.getSurfaceView().getHolder();
                surfaceHolder.addCallback(surfaceCB);
                mPresentationView = virtualPresentation.getSurfaceView();
            }
        }else{
            Log.d("UnityNativeActivityPico", "Unity Create HMD Presentation");
            hmdPresentation = new ExternalDislay(getApplicationContext(), display, mUnityPlayer, isVirtual);
            if(VRConfigUtils.isPhoneHmdMode()){
                hmdPresentation.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.d("UnityNativeActivityPico", "Unity Create HMD Presentation TYPE_APPLICATION_OVERLAY ExternalDislay");
                if (appOverlayEnabled) {
                    hmdPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            } else {
                hmdPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            
            // The HMD presentation is shown here only outside phone-HMD mode. In phone-HMD mode
            // onResume shows it and surfaceHolder is left unchanged.
            if(!VRConfigUtils.isPhoneHmdMode()){
                Log.i("UnityNativeActivityPico", "Unity Create HMD Presentation mHmdPresentation show");
                hmdPresentation.show();
                // surfaceHolder holds one holder at a time, so the last shown presentation wins.
                // DismissPresentation removes surfaceCB from that stored holder.
                surfaceHolder = hmdPresentation.getSurfaceView().getHolder();
                surfaceHolder.addCallback(surfaceCB);
                mHmdPresentationView = hmdPresentation.getSurfaceView();
            }
        }
    }

    public SurfaceHolder.Callback surfaceCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i("UnityNativeActivityPico", "surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
           Log.i("UnityNativeActivityPico", "surfaceCreated");
           // Tells the native side that a presentation surface exists; onDisplayRemoved makes the
           // matching nativeDisplayRemoved call.
           QuasavexSDK.nativeDisplayAdded();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
           Log.i("UnityNativeActivityPico", "surfaceDestroyed");
        }
    };

    /**
     * Used both as the request code and as the index of READ_EXTERNAL_STORAGE in
     * storagePermissions.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 0;
    private static String[] storagePermissions = {
    	Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    /**
     * Checks only READ_EXTERNAL_STORAGE but requests both permissions. If the permission is
     * already held, create runs at once; otherwise create waits for onRequestPermissionsResult. An
     * exception is only printed, and onResume later calls create once the permission is held.
     */
    public void verifyStoragePermissions(Activity activity) {  
 
         try {
             int permission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
             if (permission != PackageManager.PERMISSION_GRANTED) {
            	 activity.requestPermissions(storagePermissions, REQUEST_EXTERNAL_STORAGE);
             } else {
            	 Log.i("UnityNativeActivityPico", "has android.permission.READ_EXTERNAL_STORAGE this");
            	 create();
             }
         }catch (Exception e) {
             e.printStackTrace();
         }
     }

    /**
     * Set in QuasaVexInit only while null, so it holds the first instance to run that method;
     * later instances do not replace it.
     */
    public static UnityPlayerNativeActivityPico activitypico;
    static AnimationDrawable drawable;
    
    /**
     * Passes the value to Unity as Float.toString text; for example 0.064f is sent as "0.064".
     */
    public static void ipdRefreshNotify(float ipd){
        Log.i("UnityNativeActivityPico", "ipdRefreshNotify ipd = " + ipd);
        UnityPlayer.UnitySendMessage("Pvr_UnitySDK", "IpdRefreshCallBack", Float.toString(ipd));
    }
    
    /**
     * Static entry that hides the stored instance's placeholder image on its UI thread. It does
     * nothing when no instance or no image exists.
     */
    public static void releaseMainScreenRes(){
    	if (activitypico != null && activitypico.mainScreenImage != null) {
			activitypico.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Log.d("UnityNativeActivityPico", "onPause set imageView gone 1");
					activitypico.mainScreenImage.setVisibility(View.GONE);
				}
			});
		}
    }
    /**
     * These hold -1 or 0 until QuasaVexInit reads them. A value of 1 turns on the related behaviour.
     */
    private int highStatus = 0;
    private int forceCancelPauseStatus = -1;
    private int shellMode = -1;



    /**
     * The id of the display the mono presentation follows, or -1 when none. Only a removal of this
     * id tears the presentation down.
     */
    private int currentDisplayId = -1;
    
    public DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        public void onDisplayAdded(int displayId) {
            Log.i("UnityNativeActivityPico", "onDisplayAdded displayId = "+displayId);
            // Stores the new id first; Pvr_setMonoPresentation may then replace it with the
            // display it actually chose.
            currentDisplayId = displayId;
            Pvr_setMonoPresentation();
        }

        public void onDisplayChanged(int displayId) {
            Log.i("UnityNativeActivityPico", "onDisplayChanged displayId = "+displayId);
        }

        public void onDisplayRemoved(int displayId) {
            Log.i("UnityNativeActivityPico", "onDisplayRemoved displayId = "+displayId + " cur_displayID = "+currentDisplayId );
            // Removals of other displays, such as one not tracked, are ignored.
            if(currentDisplayId != displayId){
                Log.i("UnityNativeActivityPico", "onDisplayRemoved Failed cur_displayID = "+currentDisplayId + " displayId = "+displayId);
                return;
            }
            Log.i("UnityNativeActivityPico", "onDisplayRemoved-firstly, release surfaceview");
            // The presentation is dismissed before the native surface is destroyed, and the
            // tracked id is then reset to -1.
            DismissPresentation();
            Log.i("UnityNativeActivityPico", "onDisplayRemoved-secondly, destroy surface");
            QuasavexSDK.nativeDisplayRemoved();
            currentDisplayId = -1;
        }
    };

    

    RelativeLayout loadingLayout = null;
    private boolean pendingFlag  = false;
	private boolean isPhoneMode = false;
    private boolean hasLoadingLayout = false;

    private boolean mainActivityPaused = false;
    
    /**
     * True from onPause, finish in phone-HMD mode, or releaseHmdResources until the next onResume.
     */
    public boolean Pvr_getMainActivityPauseStatus(){
        return mainActivityPaused;
    }
    
    /**
     * Registered in QuasaVexInit for screen-off and close-system-dialogs broadcasts, and
     * unregistered in onDestroy.
     */
    VRDataUtils.ScreenReceiver screenReceiver = null;
    IntentFilter intentFilter = null;

    public boolean homekeypress = false;
    /**
     * True only when a presentation display exists and the wireless display status reads 1.
     */
    public boolean Pvr_isPresentationExisted(){
        Display presentationDisplays[] = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        if((presentationDisplays.length) > 0 && VRDataUtils.getWFDEnableStatus() == 1){
            return true;
        }
        else{
            return false;
        }
    }
    
    //DISFT mono present interface
    public void Pvr_setMonoPresentation(){
        Log.i("UnityNativeActivityPico", "Unity Pvr_setMonoPresentation begin");

        //DISFT get presentation display
        Display presentationDisplays[] = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Log.i("UnityNativeActivityPico", "Unity presentationDisplays.length = " + presentationDisplays.length);
        int presentationDisplayIndex = -1;
        for(int index = 0; index < presentationDisplays.length; index++){
            Log.i("UnityNativeActivityPico", " presentationDisplay index: " + index + " presentation Display id: " + presentationDisplays[index].getDisplayId() + " presentation Display info: " + presentationDisplays[index].toString());
            if(false == presentationDisplays[index].toString().contains("type HDMI")){
                presentationDisplayIndex = index;
                Log.i("UnityNativeActivityPico", "found virtual presentationDisplay, index:" + index);
                break;
            }
        }

        //wireless display
        if ((presentationDisplays.length > 0) && (VRDataUtils.getWFDEnableStatus() == 1) && (!VrActivity.secure))
        {
            // Presentations are created when overlays are not required (flag off or API below 23)
            // or are permitted; otherwise the overlay settings screen is opened instead.
            if (!appOverlayEnabled || !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    || Settings.canDrawOverlays(UnityPlayerNativeActivityPico.this)) {
                if (virtualPresentation != null) {
                    Log.d("UnityNativeActivityPico", "Unity wfd mPresentation already exist");
                } else {
                    Log.i("UnityNativeActivityPico", "DISFT MonoPresentation = Enable");
                    Log.i("UnityNativeActivityPico", "Unity will Create wfd Presentation");
                    if (presentationDisplayIndex == -1) {
                        Log.i("UnityNativeActivityPico", " presentationDisplay index = -1: presentation DisplayID: " + presentationDisplays[0].getDisplayId());
                        CreatePresentation(presentationDisplays[0], true);

                        // When the fallback display 0 is used, an id already set by onDisplayAdded
                        // is kept; it is set only when none is tracked.
                        if (currentDisplayId == -1) {
                            Log.i("UnityNativeActivityPico", "1 show Display id = "+presentationDisplays[0].getDisplayId());
                            currentDisplayId = presentationDisplays[0].getDisplayId();
                        }
                    } else {
                        Log.i("UnityNativeActivityPico", " presentationDisplay index = " + presentationDisplayIndex + " presentation Display id: " + presentationDisplays[presentationDisplayIndex].getDisplayId());
                        CreatePresentation(presentationDisplays[presentationDisplayIndex], true);

                        // With a chosen non-HDMI display, the tracked id is always moved to that
                        // display.
                        if ((-1 == currentDisplayId) || (currentDisplayId != presentationDisplays[presentationDisplayIndex].getDisplayId())) {
                            Log.i("UnityNativeActivityPico", "2 show Display id="+presentationDisplays[presentationDisplayIndex].getDisplayId());
                            currentDisplayId = presentationDisplays[presentationDisplayIndex].getDisplayId();
                        }
                    }
                }
            } else {
                Log.i("UnityNativeActivityPico", "Unity Pvr_setMonoPresentation system mode");

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Started as a new task, as this method may be reached from the display listener.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        //cast tv
        else  if (presentationDisplays.length > 0 && !VrActivity.secure && VRConfigUtils.isPhoneHmdMode() && presentationDisplayIndex != -1) {
            if (!appOverlayEnabled || !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    || Settings.canDrawOverlays(UnityPlayerNativeActivityPico.this)) {
                if (virtualPresentation != null) {
                    Log.d("UnityNativeActivityPico", "Unity castTv mPresentation already exist--phonehmd mode");
                } else {
                    Log.i("UnityNativeActivityPico", "Unity will Create castTv Presentation--phonehmd mode");
                    CreatePresentation(presentationDisplays[presentationDisplayIndex], true);
                }
            } else {
                Log.i("UnityNativeActivityPico", "Unity Pvr_setMonoPresentation system mode--phonehmd mode");

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        else{
            Log.i("UnityNativeActivityPico", "DISFT MonoPresentation = Disable");
            Log.i("UnityNativeActivityPico", "Unity Pvr_setMonoPresentation failed");
        }

        Log.i("UnityNativeActivityPico", "Unity Pvr_setMonoPresentation end");
    }
    
    /**
     * In phone-HMD mode presentations are only hidden and kept for onResume to show again.
     * Otherwise surfaceCB is removed from the shared holder and the presentation is dismissed and
     * set to null, so Pvr_setMonoPresentation or create builds a new one.
     */
    protected void DismissPresentation(){
        Log.d("UnityNativeActivityPico", "Unity DismissPresentation enter");
        if(virtualPresentation != null){
            if (VRConfigUtils.isPhoneHmdMode()) {
                Log.i("UnityNativeActivityPico", "Unity Dismiss virtual Presentation hide");
                virtualPresentation.hide();
            } else {
                Log.i("UnityNativeActivityPico", "Unity Dismiss virtual Presentation");
                mPresentationView = null;
                surfaceHolder.removeCallback(surfaceCB);
                virtualPresentation.dismiss();
                virtualPresentation = null;
            }
        }
        if(hmdPresentation != null){
            if (VRConfigUtils.isPhoneHmdMode()) {
                Log.i("UnityNativeActivityPico", "Unity Dismiss hmd Presentation hide");
                hmdPresentation.hide();
            } else {
                Log.i("UnityNativeActivityPico", "Unity Dismiss hmd Presentation");
                mHmdPresentationView = null;
                surfaceHolder.removeCallback(surfaceCB);
                hmdPresentation.dismiss();
                hmdPresentation = null;
            }
        }
        
    }
    
    /**
     * Only in shell mode: pauses Unity and dismisses the presentations when the player exists.
     */
    protected void vrshellGoto2D(){
        Log.i("UnityNativeActivityPico", "Shell vrshellGoto2D");
        if(shellMode == 1){
            if(mUnityPlayer != null){
                mUnityPlayer.pause();
                DismissPresentation();
            }
        }
    }
    
    public void clickPowerkey(){
        Log.i("UnityNativeActivityPico", "Shell clickPowerkey");
    }
    
    /**
     * Only sets a flag. The next onPause in shell mode pauses Unity because of it and then clears
     * it.
     */
    protected void twiceBackExit(){
        Log.i("UnityNativeActivityPico", "Shell twiceBackExit");
        twiceBackExitPending = true;
    }
    
    public void homekeyClicked(){
        Log.i("UnityNativeActivityPico", "Shell homekeyClicked");
        // In shell mode the home key pauses Unity at once instead of waiting for onStop.
        if(shellMode == 1){
            mUnityPlayer.pause();
        }
    }

    private boolean twiceBackExitPending = false;
    private PvrClient pvrClient = null;
    public LoadingUtils loadingUtils = null;
    private boolean loadingShown = false;
    private RelativeLayout loadingImageLayout = null;
    private FrameAnimation animation = null;
    private PvrClient.CheckThread checkThread= null;
    
    private boolean created = false;
    

    /**
     * Static so getVerifyService can be called without an instance; it is null before the first
     * connection and after a disconnect.
     */
    private static IVerify verifyService = null;

    public static IVerify getVerifyService(){
        return verifyService;
    }

    ServiceConnection verifyConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            verifyService = IVerify.Stub.asInterface(service);
            Log.d("UnityNativeActivityPico", "connect ok");
            // After a disconnect (iserDied), verification is run again with the stored app id and
            // key. A nonzero result is sent to the callback and to Unity and clears iserDied. A
            // result of 0 leaves iserDied true, so the next connection verifies again.
            if (VerifyTool.iserDied) {
				if (VerifyTool.mypublicKey != null && VerifyTool.myappID != null) {
					int result = VerifyTool.verifyAPPExt(UnityPlayerNativeActivityPico.this, VerifyTool.myappID,VerifyTool.mypublicKey);
					if (result != 0) {
						if (VerifyTool.verfyCallback != null) {
							VerifyTool.verfyCallback.verifyCallback(result);
						}
						if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
							Log.d("UnityNativeActivityPico", "callback verify result");
							UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
						}
						VerifyTool.iserDied = false;
					}
				}
    		}
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            verifyService = null;
            VerifyTool.iserDied = true;
            // A pending timeout report is cancelled, and message -6 makes the handler rebind the
            // service 5 seconds later.
            mhandler.removeMessages(VERIFY_TIME_OUT);
            // schedule a rebind of the verify service
            mhandler.sendEmptyMessageDelayed(-6, 5000);
            Log.d("UnityNativeActivityPico", "disconnected");
        }
    };
    
    /**
     * Static, and replaced by each new instance in QuasaVexInit.
     */
    public static MyHandler mhandler;
    
    private boolean appOverlayEnabled = false;
    /**
     * Shared with the CheckThread built in QuasaVexInit; lifecycle methods notifyAll on it after
     * changing the thread's wait or quit flags.
     */
    private Object checkThreadLock = new Object();

    TextView mainScreenText = null;
    ImageView mainScreenImage = null;
    /**
     * Opaque black and opaque white by default; the text placeholder branch of create replaces
     * both with configured colors.
     */
    int backgroundColor = 0xFF000000;
    int textColor = 0xFFFFFFFF;

	public SmsPhoneMonitor smsPhoneMonitor;

    /**
     * Does nothing when no boundary system exists.
     */
    public void startBoundarySetting(boolean isExclusiveScreen){
        if(vrBoundary != null){
            vrBoundary.startBoundarySetting(isExclusiveScreen);
        }
    }

    public VRGuardianSystem vrBoundary = null;

    /**
     * virtualPresentation holds the non-HDMI or wireless display presentation and hmdPresentation
     * the HDMI one; both stay null until CreatePresentation runs.
     */
    ExternalDislay virtualPresentation;
    ExternalDislay hmdPresentation;
    SurfaceHolder surfaceHolder;
    protected SurfaceView mHmdPresentationView;
    protected SurfaceView mPresentationView;
    DisplayManager displayManager;

    /**
     * Builds the state that create and the lifecycle methods rely on, in this order: service
     * flags, bypass status, checker thread, verify binding, boundary system, mode flags, the Unity
     * player, the handler, receivers and the display manager. It is called from onCreate, so the
     * handler binds to the UI thread's looper.
     */
    public void QuasaVexInit() {
        isJavaService = AppUtils.isPackageInstalled(UnityPlayerNativeActivityPico.this, "com.pvr.pvrservice");
        isPhoneHmdType = HbClientActivity.isPhoneHmdTypeProperties();
        Log.d("UnityNativeActivityPico", "DISFT isJavaService =" +isJavaService +"isPhoneHmdType = "+isPhoneHmdType);
        QuasavexSDK.isJavaService(isJavaService);
        QuasavexSDK.isPhoneHmdType(isPhoneHmdType);

        bypass_presentation = VRDataUtils.getBypassPresentationStatus(UnityPlayerNativeActivityPico.this);
        Log.i("UnityNativeActivityPico", "bypass_presentation = " + bypass_presentation);

        // The thread shares checkThreadLock with this activity and starts at once; lifecycle
        // methods later steer it through its wait and quit flags.
        checkThread = new PvrClient.CheckThread(UnityPlayerNativeActivityPico.this, checkThreadLock);
        checkThread.start();
        Intent verifyIntent = new Intent("com.pvr.verify.VERIFY_APP");
        verifyIntent.setPackage("com.pvr.verify");
        try{
            bindService(verifyIntent, verifyConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            Log.d("UnityNativeActivityPico", "bind "+e.toString());
        }

        vrBoundary = new VRGuardianSystem(UnityPlayerNativeActivityPico.this);

        highStatus = VRDataUtils.getHighStatus(UnityPlayerNativeActivityPico.this);
        shellMode =  VRDataUtils.getShellMode(UnityPlayerNativeActivityPico.this);
        Log.i("UnityNativeActivityPico", "Shell shell_mode = " + shellMode);
        forceCancelPauseStatus =  VRDataUtils.getForceCancelUnityPauseStatus(UnityPlayerNativeActivityPico.this);
        Log.i("UnityNativeActivityPico", "force_cancel_unity_pause = " + forceCancelPauseStatus);

        mUnityPlayer = new UnityPlayer(this);
            // A content-protect status of 1 marks the activity secure. Pvr_setMonoPresentation
            // creates no presentation while VrActivity.secure is set.
            if (VRDataUtils.getContectProtectStatus(this) == 1) {
                VrActivity.SetSecure(UnityPlayerNativeActivityPico.this, true);
            }

        mhandler = new MyHandler();

        smsPhoneMonitor = new SmsPhoneMonitor(UnityPlayerNativeActivityPico.this);
        smsPhoneMonitor.registeReciver();
        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenReceiver = new VRDataUtils.ScreenReceiver(UnityPlayerNativeActivityPico.this);
        registerReceiver(screenReceiver, intentFilter);
        if(activitypico == null){
            activitypico = this;
        }
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
    }

	public static void finishToastActivity(Activity activity) {
		VRDataUtils.finishToastActivity(activity);
	}

	public static void startToastActivity(Activity activity, String tip1,String tip2,String btnText1,String btnText2) {
		VRDataUtils.startToastActivity(activity, tip1, tip2, btnText1, btnText2);
	}

    /**
     * Drops the event in mirroring mode. Otherwise Unity's phoneStateCallback receives JSON with
     * status, phoneNumber and the first contact name only. For example, state 1, number "123" and
     * names [A, B] give status "1", phoneNumber "123" and contactName "A". Nothing is sent when no
     * Unity object name is registered.
     */
    public void onPhoneStateChanged(int state, String number, List<String> name){
        Log.d("UnityNativeActivityPico", "onPhoneStateChanged " + state + number);
        Log.d("UnityNativeActivityPico", "" + HomeKeyReceiver.unityObjectName);
        if(VRDataUtils.isMirroringMode(UnityPlayerNativeActivityPico.this)){
            Log.d("UnityNativeActivityPico", "mirroring return");
            return;
        }

        Log.d("UnityNativeActivityPico", name.size() > 0 ? name.get(0) : "no name here");
        JSONObject object = new JSONObject();
        try {
            object.put("status", "" + state);
            object.put("phoneNumber", number);
            if(name.size() > 0){
                object.put("contactName", name.get(0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mUnityPlayer != null && HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "phoneStateCallback", object.toString());
        }
    }

    /**
     * Forwards the SMS JSON unchanged to Unity's smsReceivedCallback, except in mirroring mode or
     * when no Unity object name is registered.
     */
    public void onSmsReceived(JSONObject object){
        Log.d("UnityNativeActivityPico", "onSmsReceived " + object);
        Log.d("UnityNativeActivityPico", "" + HomeKeyReceiver.unityObjectName);
        if(VRDataUtils.isMirroringMode(UnityPlayerNativeActivityPico.this)){
            Log.d("UnityNativeActivityPico", "mirroring return");
            return;
        }

        if (mUnityPlayer != null && HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "smsReceivedCallback", object.toString());
        }
    }
    
    public void releaseHmdResources(){
        // Runs only on API 29 and up. It does what finish does in phone-HMD mode, except that it
        // hides the image rather than recoloring the text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("UnityNativeActivityPico", "releaseHmdResources");
                    mainActivityPaused = true;
                    if (mainScreenImage != null) {
                        mainScreenImage.setVisibility(View.GONE);
                    }
                    DismissPresentation();
                    if (UnityPlayerNativeActivityPico.this.mUnityPlayer != null) {
                        UnityPlayerNativeActivityPico.this.mUnityPlayer.pause();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        Log.d("UnityNativeActivityPico", "onStart");
    	super.onStart();

        boolean isVRShellDisplayExist = DisplayUtils.getShellDisplay(UnityPlayerNativeActivityPico.this) != null;
        // In shell mode the task is brought to the front only when a shell display exists.
        if(shellMode ==1 && isVRShellDisplayExist){
            Log.i("UnityNativeActivityPico", "Shell onStart isVRShellDisplayExist = " + isVRShellDisplayExist);
            AppUtils.moveTaskToFront(UnityPlayerNativeActivityPico.this);
        }

        Log.i("UnityNativeActivityPico", "registerDisplayListener");
        // A null handler makes the listener run on the calling thread's looper, here the UI
        // thread; onStop unregisters it.
        displayManager.registerDisplayListener(this.mDisplayListener, null);
    }
}
