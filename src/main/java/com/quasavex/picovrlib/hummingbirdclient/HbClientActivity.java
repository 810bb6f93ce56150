/*
 * Static client for a remote controller service reached over AIDL, plus helpers for checking,
 * starting and auto-connecting that service's package. bindHbService stores the caller's context
 * in mContext and binds through the shared serviceConnection. Most query and command methods
 * forward to msHbService only while it is non-null and isServiceBound is true; otherwise they
 * return a fixed default, and a RemoteException is printed and swallowed, so callers get a value
 * either way. getHBKeyEventUnityExt turns raw key and touch readings into per-key edge and press
 * flags, a swipe code and a touchpad area, keeping history in static arrays between polls. The
 * activity lifecycle only records the application context.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.cyvarel.loginpaysdk.utils.SystemInfoUtils;
import com.quasavex.hummingbirdsvc.Utils;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All fields are static, so every instance and every caller shares one binding, one context and
 * one key and swipe history.
 */
public class HbClientActivity extends Activity {
    public static final String TAG = "HbClientActivity";
    public static final String ACTION_HB_SERVICE = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    public static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    /**
     * Cleared by unbindHbService; together with a non-null msHbService it gates every forwarding
     * call below.
     */
    static boolean isServiceBound = false;
    /**
     * Starts true and is set to false when bindHbService issues a bind.
     */
    static boolean bindPending = true;
    /**
     * Holds the context last passed to bindHbService. autoConnectHbController checks it for null,
     * but removeLastMAC and startLauncher use it directly, so a bind must have been requested
     * first.
     */
    static public Context mContext = null;
    static public Context msAppContext = null;
    /**
     * A single slot: registerBindCallback replaces whatever was stored before.
     */
    static BindCallback bindCallback = null;
    /**
     * Stays -1 until setPlatformType runs; isHbServiceExisted treats every value other than 0,
     * including this -1, as the non-zero case.
     */
    public static int platformTypeMode = -1;
    /* 0 is not pico hmd &&  NOT run;
       1 is not pico hmd &&  run; and start service on your phone
       2 is not pico hmd &&  not install */
    public static final int HB_NOTRUN_NOTPHONE = 0;
    public static final int HB_NOTRUN_TRY_START_ON_PHONE = 1;
    /**
     * isHbServiceExisted reports codes 0 and 2 through HbStatusCb and Unity; code 1 is not sent
     * anywhere in this class.
     */
    public static final int HB_NOT_INSTALLED_ON_PHONE = 2;

    /**
     * The class name and the action share the same string; autoConnectHbController sends the
     * action restricted to the service package.
     */
    public static final String AUTO_CONNECT_SERVICE_CLASS_NAME = "com.quasavex.hummingbirdsvc.AutoConnectService";
    public static final String ACTION_AUTO_CONNECT_SERVICE = "com.quasavex.hummingbirdsvc.AutoConnectService";

    /**
     * One shared connection object, because unbindService must receive the same ServiceConnection
     * instance that was passed to bindService.
     */
    private static ServiceConnection serviceConnection = new HbServiceConnection();
    /**
     * Remote interface for the service; null until a connection is delivered, and it is not
     * cleared by unbindHbService.
     */
    public static HummingBirdAIDLService msHbService = null;
    /**
     * Created on the first volume call and reused afterwards.
     */
    private static AudioManager audioManager;

    /**
     * Nine slots. Slots 0 to 6 come from the service's key array, slot 7 holds the trigger and
     * slot 8 holds the service array's last element. getHBKeyEventUnityExt compares these against
     * the next poll to find press and release edges.
     */
    private static int[] lastKeyStates = {0, 0, 0, 0, 0, 0, 0, 0, 0}; // key states from the previous poll
    /**
     * A value of 0 means no press is being timed for that slot; otherwise it holds the millisecond
     * time of the down edge.
     */
    private static long[] keyPressTimes = new long[9]; // press timestamps per key
    /**
     * Persists touch-down position, start time and direction flags across polls so a swipe can
     * span several calls.
     */
    private static Utils.SwipeDataHelper swipeHelper = new Utils.SwipeDataHelper(0);

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept because it outlives this activity.
        msAppContext = getApplicationContext();
    }

    /**
     * This and the other lifecycle overrides only call super; binding is driven by the static
     * methods, not by this activity's lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * packageName must be non-null. An empty name returns false without querying, and
     * NameNotFoundException is printed and turns into a false result.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName.isEmpty())
            return false;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    // AutoConnectService

    public static void autoConnectHbController(int timeMs, String UnityObjName) {
        Log.d(TAG, "Auto connect Hb controller begin");
        // Without a stored context the request is dropped silently, so bindHbService has to run
        // first.
        if (mContext != null) {
            Log.d(TAG, "mContext is not null.");
            // The extras carry the auto-connect flag, the scan duration in milliseconds and the
            // Unity object that should get callbacks.
            Intent intent = new Intent(ACTION_AUTO_CONNECT_SERVICE);
            intent.setPackage(HB_SERVICE_PACKAGE_NAME);
            intent.putExtra("AutoConnect", true);
            intent.putExtra("ScanTimeMs", timeMs);
            intent.putExtra("UnityObjName", UnityObjName);
            // Only the package is checked, not the service class, so a package without that
            // service still gets the startService call.
            if (isAutoConnectServiceExisted(mContext)) {
                Log.d(TAG, "AutoConnectService exists, invoke onStartCommand");
                mContext.startService(intent);
            }
        }
    }

    public static void autoConnectHbControllerForJava(int timeMs) {
        // Java callers get a fixed object name instead of supplying their own.
        autoConnectHbController(timeMs, "mPrivateUnityObjectName");

    }

    public static boolean isAutoConnectServiceExisted(Context context) {
        Log.d(TAG, "isAutoConnectServiceExisted");
        return isPackageInstalled(context, HB_SERVICE_PACKAGE_NAME);
    }

    // Hummingbird Service

    public static void bindHbService(Context context) {
        // The guard stops a second bind once bound. This method does not set isServiceBound, so
        // calls made before the connection arrives still pass the guard.
        if (!HbClientActivity.isServiceBound) {
            HbClientActivity.bindPending = false;
            HbClientActivity.mContext = context;
            final Intent intent = new Intent(ACTION_HB_SERVICE);
            // setPackage makes the intent explicit, which Android requires for bindService;
            // BIND_AUTO_CREATE creates the service if it is not running.
            intent.setPackage(HB_SERVICE_PACKAGE_NAME);
            context.bindService(intent, HbClientActivity.serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "Bind HummingBirdAIDLService.");
        } else {
            Log.d(TAG, "HummingBirdAIDLService already bind");
        }
    }

    public static void unbindHbService(Context context) {
        // Clearing only the flag is enough to stop forwarding, because every call checks
        // isServiceBound as well as msHbService.
        if (HbClientActivity.isServiceBound) {
            context.unbindService(HbClientActivity.serviceConnection);
            HbClientActivity.isServiceBound = false;
            Log.d(TAG, "Unbind HummingBirdAIDLService.");
        } else {
            Log.d(TAG, "HummingBirdAIDLService already unbinded.");
        }
    }

    public static void connectHbController(String devicemac) {
        // The MAC string is forwarded unchanged; when unbound only a log line is written.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                Log.i(TAG, "Connecting Hummingbird Controller.");
                HbClientActivity.msHbService.connectHummingBird(devicemac);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not connect because HbService not binded.");
        }
    }

    public static void disconnectHbController() {
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                Log.i(TAG, "Disconnecting Hummingbird Controller.");
                HbClientActivity.msHbService.disconnectHummingBird();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not disconnect because HbService not binded.");
        }
    }

    public static void scanHbDevice(boolean bScan_enable) {
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                Log.i(TAG, "Scanning Hummingbird devices.");
                // The enable flag is passed through as given.
                HbClientActivity.msHbService.scanBleDevice(bScan_enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not scan because HbService not binded.");
        }
    }

    public static int getHbConnectionState() {
        // Returns -1 when unbound and also when the remote call throws, since the variable is
        // assigned only on success.
        int connectState = -1;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                connectState = HbClientActivity.msHbService.getConnectionState();
                // Remaps the service's values: raw 1 becomes 0 and raw 2 becomes 1, so a raw 2 is
                // returned as 1. Any other raw value, including 0, passes through unchanged, so
                // raw 0 and raw 1 both return 0.
                if(connectState == 1){
                    connectState = 0;
                }else if (connectState == 2) {
                    connectState = 1;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connectState = -1;
            Log.d(TAG, "Can not get connectstate bebecause HbService not binded.");
        }
        return connectState;
    }

    public static String getHBServiceVersion() {
        // null when unbound or when the call fails.
        String hbServiceVersion = null;
        if (HbClientActivity.msHbService != null && HbClientActivity.isServiceBound) {
            try {
                hbServiceVersion = HbClientActivity.msHbService.getHBServiceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return hbServiceVersion;
    }

    public static int getHBServiceVersionCode() {
        // 0 when unbound or when the call fails.
        int hbServiceVersionCode = 0;
        if (HbClientActivity.msHbService != null && HbClientActivity.isServiceBound) {
            try {
                hbServiceVersionCode = HbClientActivity.msHbService.getHBServiceVersionCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return hbServiceVersionCode;
    }

    public static float[] getHbAngularVelocity() {
        // A zero vector is returned when unbound or when the call throws; on success the service's
        // array is returned as received.
        float[] v = new float[]{0f, 0f, 0f};
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                v = HbClientActivity.msHbService.getAngularVelocity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro because HbService not binded.");
        }
        return v;
    }

    public static float[] getHbAcceleration() {
        // Same default and failure behaviour as getHbAngularVelocity.
        float[] a = new float[]{0f, 0f, 0f};
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                a = HbClientActivity.msHbService.getAcceleration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc because HbService not binded.");
        }
        return a;
    }

    public static int getTemperature() {
        // 0 is returned both for a real reading of 0 and for failure, so the two cannot be told
        // apart.
        int t = 0;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                t = HbClientActivity.msHbService.getTemperature();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static int getHbHandedness()
    {
        Log.d(TAG,"getHbHandedness");
        // The success path returns early, so the closing log line and the -1 result mark only the
        // unbound or failed paths.
        int hand = -1;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                hand =  HbClientActivity.msHbService.getHbHandness();
                Log.d(TAG,"getHbHandedness hand=" + hand);
                return hand;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get getHbHandedness.");
        }
        Log.d(TAG, "Can not get getHbHandedness,return -1");
        return hand;
    }

    public static void setHbHandednessInSP(int hand)
    {
        Log.d(TAG,"setHbHandednessInSP hand=" + hand);
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                // The value is forwarded to setHbHandednessInSharedPref, and nothing is stored
                // locally.
                HbClientActivity.msHbService.setHbHandednessInSharedPref(hand);
                Log.d(TAG,"setHbHandednessInSP successfully");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setHbHandednessInSP.");
        }
    }

    public static int getHbHandednessInSP()
    {
        // Same -1 fallback and early return as getHbHandedness, but read through
        // getHbHandednessBySharedPref.
        int hand = -1;
        Log.d(TAG,"getHbHandednessInSP");
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                hand = HbClientActivity.msHbService.getHbHandednessBySharedPref();
                Log.d(TAG,"getHbHandednessInSP hand=" + hand);
                return hand;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get getHbHandednessInSP.");
        }
        Log.d(TAG, "Can not get getHbHandednessInSP,return -1");
        return hand;
    }


    public static String getHBSensorState() {
        // Formats the service's float array as JSON array text, so a four-float reading becomes a
        // four-element JSON array string. null is returned when unbound, on RemoteException, or on
        // JSONException, which org.json raises for NaN or infinite values.
        String sRotationVector = null;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                float[] fRotationVector = HbClientActivity.msHbService.getHBSensorState();
                JSONArray ja = new JSONArray();
                for (float vector_i : fRotationVector) {
                    ja.put(vector_i);
                }
                sRotationVector = ja.toString();
                return sRotationVector;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sRotationVector;
    }

    public static float[] getHBSensorPose() {
        // The default is used when unbound or when the call throws.
        float[] pose = new float[]{0f, 0f, 0f, 1f};
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                float[] rotate = HbClientActivity.msHbService.getHBSensorState();
                // Moves the service's first element to the end: a service array [a, b, c, d]
                // becomes [b, c, d, a]. The service array needs at least four elements.
                pose[0] = rotate[1];
                pose[1] = rotate[2];
                pose[2] = rotate[3];
                pose[3] = rotate[0];
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return pose;
    }

    public static void resetHbSensorState() {
        // Forwarded with no arguments; when unbound only a log line is written.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                HbClientActivity.msHbService.resetHBSensor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset because HbService not binded.");
        }
    }

    public static void setBootReconnect() {
        // When unbound this does nothing and writes no log.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                HbClientActivity.msHbService.setBootReconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int[] getHBKeyEvent() {
        // Eight zeros when unbound or when the call fails; otherwise the service's array is
        // returned as is.
        int[] hbResult = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                hbResult = HbClientActivity.msHbService.getHBKeyEvent();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return hbResult;
    }

    public static int getTriggerKeyEvent() {
        // Returns 0 when unbound or when the call fails.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                return HbClientActivity.msHbService.getTriggerKeyEvent();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Each call consumes one poll: it updates lastKeyStates, keyPressTimes and swipeHelper, so the
     * flags depend on how often this is called.
     */
    public static int[] getHBKeyEventUnityExt() {
        //check key press or release state and fetch the info
        int[] key_states = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        // The eight-zero default still goes through the whole pipeline, so an unbound poll reports
        // release edges for keys that were down.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                key_states = HbClientActivity.msHbService.getHBKeyEvent();

                // Swaps slots 0 and 1 of the service array. Later code reads slot 1 and slot 0 as
                // the two touchpad coordinates, both for swipes and for touchpad areas.
                int temp = key_states[0];
                key_states[0] = key_states[1];
                key_states[1] = temp;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Builds the nine-slot array from the eight-slot service array: [a,b,c,d,e,f,g,h] becomes
        // [a,b,c,d,e,f,g,trigger,h]. A service array longer than nine would overflow the copy.
        int key_num = lastKeyStates.length;
        int[] info = new int[key_num];
        for (int i = 0; i < key_states.length; i++)
            info[i] = key_states[i];
        info[lastKeyStates.length - 1] = key_states[key_states.length - 1];
        // This is a second remote call; it returns 0 when unbound.
        info[lastKeyStates.length - 2] = getTriggerKeyEvent();

        int key_info[][] = new int[key_num][5];
        //key information
        // [x][0]: key state
        // [x][1]: key_down ? 1:0
        // [x][2]: key_up ? 1:0
        // [x][3]: key_longpressed ? 1:0
        // [x][4]: key_shortpressed ? 1:0
        for (int i = 0; i < key_num; i++) {
            key_info[i][0] = info[i];

            // skip touchpad x, touchpad y and the last key slot
            if (i == 0 || i == 1 || i == 8) continue;

            // Edges are detected only for the exact values 0 and 1, so a slot that jumps from 0 to
            // 2 gives no down edge.
            key_info[i][1] = lastKeyStates[i] == 0 && info[i] == 1 ? 1 : 0;

            key_info[i][2] = lastKeyStates[i] == 1 && info[i] == 0 ? 1 : 0;
            // The down edge starts the timer, which the checks below use on the same poll.
            if (key_info[i][1] == 1) keyPressTimes[i] = System.currentTimeMillis();
            long now = System.currentTimeMillis();
            if (key_info[i][2] == 1) {
                // Example: down at t=1000 and up seen at t=1400 gives 400 ms, under 500, so the
                // short-press flag is set and the timer cleared.
                if (((keyPressTimes[i] != 0) && (now - keyPressTimes[i]) < 500)) // released within 500 ms: short press
                {
                    keyPressTimes[i] = 0;
                    key_info[i][4] = 1;
                } else if (keyPressTimes[i] == 0) {
                    key_info[i][2] = 1;
                    keyPressTimes[i] = 0;
                }
            }
            // Fires once while the key is still held, because the timer is cleared. Example: down
            // at 1000, still held at a poll at 1600, gives 600 ms, which is at least 500, so a
            // long press is reported. This also catches a release seen at 500 ms or later, which
            // the short-press branch skipped.
            if ((keyPressTimes[i] != 0) && (now - keyPressTimes[i]) >= 500) {
                key_info[i][3] = 1;
                keyPressTimes[i] = 0;
            }
        }

        // Saved only after the loop, because the loop needs the previous poll's values for every
        // slot.
        System.arraycopy(info, 0, lastKeyStates, 0, key_num);

        // swipe begin
        int swipe = 0;
        // The first coordinate is slot 1 and the second is slot 0 (after the swap), so swipeData.x
        // follows slot 1 and swipeData.y follows slot 0.
        swipeHelper.touchPosition = new Utils.Position(key_states[1], key_states[0], 0);
        if (!swipeHelper.touchPosition.isZeroValue()) { // touch down
            // touchClock keeps the start time and down position fixed at the first touched poll;
            // later touched polls only move the up position.
            if (!swipeHelper.touchClock) {
                swipeHelper.startTime = System.currentTimeMillis();
                swipeHelper.touchDownPosition = swipeHelper.touchPosition;
                swipeHelper.touchClock = true;
            }
            swipeHelper.touchUpPosition = swipeHelper.touchPosition;
        } else { // touch up
            // calculate swipe direction
            swipeHelper.endTime = System.currentTimeMillis();
            // Every untouched poll takes this branch, including idle ones, and reset runs each
            // time. A swipe counts only if touch lasted 270 ms or less.
            if (swipeHelper.endTime - swipeHelper.startTime <= 270) { // swipe time
                swipeHelper.swipeData = swipeHelper.touchUpPosition.sub(swipeHelper.touchDownPosition);
                // Both axes must move more than 10 before the direction flags are set. Example:
                // x=20, y=40 gives a ratio of 2.0, at least 1.732, so the swipe is horizontal; y
                // is positive, so the code is 4. With x=40, y=20 the ratio is 0.5, so it is
                // vertical, and a positive x gives 1.
                if ((Math.abs(swipeHelper.swipeData.x) > 10) && (Math.abs(swipeHelper.swipeData.y) > 10)) { // swipe distance
                    if (Math.abs((float) (swipeHelper.swipeData.y) / (float) (swipeHelper.swipeData.x)) >= 1.732) {
                        swipeHelper.isVertical = false;
                        swipeHelper.isHorizontal = true;
                    } else {
                        swipeHelper.isVertical = true;
                        swipeHelper.isHorizontal = false;
                    }
                }
                if (swipeHelper.swipeData.x > 0 && swipeHelper.isVertical) { // swipe up
                    swipe = 1;
                } else if (swipeHelper.swipeData.x < 0 && swipeHelper.isVertical) { // swipe down
                    swipe = 2;
                } else if (swipeHelper.swipeData.y > 0 && swipeHelper.isHorizontal) { // swipe right
                    swipe = 4;
                } else if (swipeHelper.swipeData.y < 0 && swipeHelper.isHorizontal) { // swipe left
                    swipe = 3;
                }
            }
            swipeHelper.reset();
        }
        // swipe end

        // touchpad areas begin
        int inputPosition = 0;
        // Areas are checked only while slot 4 is non-zero. Ranges share their edges at 82 and 172,
        // so a boundary value goes to the first branch that matches. Example: slot 1 = 200 and
        // slot 0 = 120 gives 1. A centre point such as 120, 120, or a corner, matches nothing and
        // stays 0.
        if (key_info[4][0] != 0) {// pad press
            if (key_info[1][0] >= 172 && key_info[1][0] <= 255 && key_info[0][0] >= 82 && key_info[0][0] <= 172) {
                inputPosition = 1;// up area
            } else if (key_info[1][0] >= 0 && key_info[1][0] <= 82 && key_info[0][0] >= 82 && key_info[0][0] <= 172) {
                inputPosition = 2;// down area
            } else if (key_info[1][0] >= 82 && key_info[1][0] <= 172 && key_info[0][0] >= 0 && key_info[0][0] <= 82) {
                inputPosition = 3;// left area
            } else if (key_info[1][0] >= 82 && key_info[1][0] <= 172 && key_info[0][0] >= 172 && key_info[0][0] <= 255) {
                inputPosition = 4;// right area
            }
        }
        // touchpad areas end

        //assemble info array
        int totalLen = (lastKeyStates.length * 5) + 1 + 1;
        int[] result = new int[totalLen];
        for (int i = 0; i < lastKeyStates.length; i++) {
            for (int j = 0; j < 5; j++) {
                result[i * 5 + j] = key_info[i][j];
            }
        }
        result[totalLen - 2] = swipe;
        result[totalLen - 1] = inputPosition;
        return result;
    }

    public static int getControllerType() {
        // Returns 0 when neither service is bound.
        int controllerType = 0;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                controllerType = HbClientActivity.msHbService.getDeviceType();
                // A raw service type of 2 is replaced by the G2 enum value; other raw types are
                // returned unchanged.
                controllerType = (controllerType == 2) ? ControllerType.G2.getvalue() : controllerType;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
            try {
                controllerType = ControllerClient.getControllerType();
                // A type of 0 or less, or any exception, falls back to getDeviceType. Since this
                // service is unbound on this path, that fallback uses its ControllerClient branch.
                if (controllerType <= 0) {
                    controllerType = getDeviceType();
                    Log.d(TAG, "getControllerType-getDeviceType" + controllerType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                controllerType = getDeviceType();
                Log.e(TAG, "getDeviceType" + controllerType);
            }
        }
        return controllerType;
    }

    public static String getControllerVersion() {
        // This default is returned when unbound or when the call fails.
        String controllerVersion = "0.0,0.0";
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                controllerVersion = HbClientActivity.msHbService.getControllerVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBLEVersion  HbService not binded.");
        }
        return controllerVersion;
    }

    public static long getBLEVersion() {
        // 0 when unbound or when the call fails; getFileVersion below behaves the same way.
        long bleVersion = 0;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                bleVersion = HbClientActivity.msHbService.getBLEVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBLEVersion  HbService not binded.");
        }
        return bleVersion;
    }

    public static long getFileVersion() {
        long fileVersion = 0;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                fileVersion = HbClientActivity.msHbService.getFileVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getFileVersion  HbService not binded.");
        }
        return fileVersion;
    }

    public static String getBLEImageType() {
        // The defaults differ between the two image-type getters: null here and "no" in
        // getFileImageType.
        String strImageType = null;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                strImageType = HbClientActivity.msHbService.getBLEImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getBLEImageType HbService not binded.");
        }
        return strImageType;
    }

    public static String getFileImageType() {
        String strImageType = "no";
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                strImageType = HbClientActivity.msHbService.getFileImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getFileImageType HbService not binded.");
        }
        return strImageType;
    }

    public static String getConnectedDeviceMac() {
        // "N/A" when unbound or when the call fails.
        String deviceMac = "N/A";
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                deviceMac = HbClientActivity.msHbService.getConnectDeviceMac();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get devicemac because HbService not binded.");
        }
        return deviceMac;
    }

    public static String getHummingBird2SN() {
        // null when unbound or when the call fails.
        String strSN = null;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                strSN = HbClientActivity.msHbService.getHummingBird2SN();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getHummingBird2SN  HbService not binded.");
        }
        return strSN;
    }

    public static void registerBindCallback(BindCallback callback) {
        HbClientActivity.bindCallback = callback;
        Log.i(TAG, "register bind callback");

    }

    public static void removeLastMAC() {
        // The broadcast is implicit and has no extras, so any receiver registered for this action
        // gets it. mContext must already be set.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.REMOVE_ADDRESS");
        mContext.sendBroadcast(intent);
    }

    public static boolean startUpgrade() {
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                // false when unbound or when the call throws; otherwise the service's own result
                // is returned.
                return HbClientActivity.msHbService.startUpgrade();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " startUpgrade HbService not binded.");
        }
        return false;
    }

    public static void setBinPath(String bin_path, boolean forcibly) {
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                // The path and the forcibly flag are forwarded unchanged.
                HbClientActivity.msHbService.setBinPath(bin_path, forcibly);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " setBinPath HbService not binded.");
        }
    }

    public static boolean isControllerServiceInstalled(Context context) {
        // Like isPackageInstalled, but it queries with GET_ACTIVITIES, prints nothing on a missing
        // package, and has no empty-name shortcut.
        boolean isServiceInstalled = true;
        try {
            context.getPackageManager().getPackageInfo(HB_SERVICE_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isServiceInstalled = false;
        }

        return isServiceInstalled;
    }

    public static boolean startControllerService(Context context) {
        try {

            // The install check runs twice: once for this log line and once for the branch below.
            Log.d(TAG, "start service when it is installed. isControllerServiceInstalled = " + isControllerServiceInstalled(context));

            if (isControllerServiceInstalled(context)) {
                Intent intent = new Intent();
                // Opens an activity in the service package instead of starting a service.
                // FLAG_ACTIVITY_NEW_TASK lets this work from a non-activity context. Any
                // exception, such as a missing activity, is logged and returns false.
                intent.setClassName(HB_SERVICE_PACKAGE_NAME, "com.quasavex.hummingbirdsvc.TranslucentActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;

            }
        } catch (Exception e) {
            Log.e(TAG, "Exception = " + e.getMessage());
        }
        return false;

    }

    public static void setPlatformType(int type) {
        Log.d(TAG, "platformTypeMode = " + type);
        // Recorded locally even when unbound, so isHbServiceExisted sees it. The service is told
        // only if bound now, and this class does not resend it later.
        platformTypeMode = type;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                HbClientActivity.msHbService.setPlatformType(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "setPlatformType failed because HbService not binded.");
        }
    }

    public static boolean isHbServiceExisted(Context context) {
        boolean isServiceInstalled = isPackageInstalled(context, HB_SERVICE_PACKAGE_NAME);
        Log.i(TAG, "isServiceExist xxxxxxx" + isServiceInstalled);
        // Only a missing package triggers reporting. A mode other than 0 reports code 0. Mode 0
        // first tries startControllerService; with the package absent, its install check fails, so
        // it returns false and code 2 is reported.
        if (!isServiceInstalled) {
            if (platformTypeMode != 0) {
                HbStatusCb.ServiceStateCallback(0);
                // A null object name returns right after the HbStatusCb report, and an empty name
                // skips the Unity message. In every case the install state is returned.
                if (HbClientReceiver.unityObjectName == null) {
                    return isServiceInstalled;
                }
                if (!HbClientReceiver.unityObjectName.equals(""))
                    UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "0");
            } else if (!startControllerService(context)){
                HbStatusCb.ServiceStateCallback(2);
                if (HbClientReceiver.unityObjectName == null) {
                    return isServiceInstalled;
                }
                if (!HbClientReceiver.unityObjectName.equals(""))
                    UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "2");
            }
        }
        return isServiceInstalled;
    }

    public static int getDeviceType() {
        // Returns 0 when neither service is bound, or on the ControllerClient path when neither
        // controller 0 nor controller 1 reports state 1.
        int deviceType = 0;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                deviceType = HbClientActivity.msHbService.getDeviceType();
                // Same remapping as getControllerType: a raw 2 becomes the G2 value.
                deviceType = (deviceType == 2) ? ControllerType.G2.getvalue() : deviceType;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
            int controller0Status = (ControllerClient.getControllerConnectionState(0));
            int controller1Status = (ControllerClient.getControllerConnectionState(1));
            if (controller0Status == 1 || controller1Status == 1) { // STATE_CONNECTED = 1;
                if (ControllerClient.getType() == 6) {
                    int mTrackingMode = 0;
                    // Read only when getType is 6. An empty or missing property leaves mode 0,
                    // which maps to CV3. Modes 3 and 4 map to G2 and CV2, and any other mode
                    // leaves 0. A non-numeric property throws NumberFormatException to the caller,
                    // and getControllerType catches that.
                    String trackingMode = SystemInfoUtils.getSystemProperty("persist.pvr.sdk.trackingmode", "");
                    if (trackingMode != null && !trackingMode.equals("")) {
                        mTrackingMode = Integer.parseInt(trackingMode);
                    } else {
                        Log.i(TAG, "persist.pvr.sdk.trackingmode not exist");
                    }

                    if (mTrackingMode == 0 || mTrackingMode == 5) { //cv3
                        deviceType = ControllerType.CV3.getvalue();
                    } else if (mTrackingMode == 3) { //g2
                        deviceType = ControllerType.G2.getvalue();
                    } else if (mTrackingMode == 4) { //cv2
                        deviceType = ControllerType.CV2.getvalue();
                    }
                } else {
                    // Type 4 maps to CV2; every other type besides 6 maps to CV.
                    deviceType = (ControllerClient.getType() == 4) ? ControllerType.CV2.getvalue() : ControllerType.CV.getvalue();
                }
            }
        }
        return deviceType;
    }

    public static void setcalibrationIsEnable(boolean calibrationIsEnable) {
        // When unbound this does nothing and writes no log; setIsEnbleHomeKey below behaves the
        // same way.
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                HbClientActivity.msHbService.setcalibrationIsEnable(calibrationIsEnable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setIsEnbleHomeKey(boolean enbleHomeKey) {
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                HbClientActivity.msHbService.setIsEnbleHomeKey(enbleHomeKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isEnbleTrigger() {
        // false when neither service is bound or when the remote call fails. When this service is
        // unbound, ControllerClient answers instead.
        boolean enbletrigger = false;
        if (HbClientActivity.msHbService != null && isServiceBound) {
            try {
                enbletrigger = HbClientActivity.msHbService.isEnbleTrigger();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
            enbletrigger = ControllerClient.isEnbleTrigger();
        }
        return enbletrigger;
    }


    // true when the device is not a Pico HMD
    public static boolean isPhoneHmdTypeProperties() {
        // Returns true when the manufacturer text lacks the literal in the check, which is
        // case-sensitive, and the enable property is missing or empty. An IOException leaves both
        // values null, which also gives true.
        Process process = null;
        String productManufacturer = null;
        String pvrServiceEnable = null;

        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Only the first output line of each getprop run is read.
            process = Runtime.getRuntime().exec("getprop ro.product.manufacturer");
            isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            productManufacturer = br.readLine();
            // The reader is closed and the process destroyed before the second command reuses the
            // variables.
            br.close();
            process.destroy();

            process = Runtime.getRuntime().exec("getprop ro.pvrservice.enable");
            isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            pvrServiceEnable = br.readLine();
            br.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (productManufacturer == null || !productManufacturer.contains("Pico"))
                && (pvrServiceEnable == null || pvrServiceEnable.isEmpty());
    }

    public static void startLauncher() {
        // Returns without doing anything when the property check gives true; otherwise mContext
        // must already be set.
        if( isPhoneHmdTypeProperties()){
            return;
        }
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The copy carries the FROM_HOME_KEY extra alongside the home category and the task flags.
        Intent returnIntent = new Intent(intent);
        returnIntent.putExtra(EXTRA_FROM_HOME_KEY, true);
        mContext.startActivity(returnIntent);
    }


    /**
     * Extra key set to true on the launcher intent.
     */
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";

    public static final String ACION_BLE_HBSERVICE_BINDED = "com.quasavex.wing.ble.broadcast.hbservice.binded";
    public static final String ACION_BLE_HBSERVICE_UNBINDED = "com.quasavex.wing.ble.broadcast.hbservice.unbinded";


    public static void turnUpVolume(Context context) {
        // Created from the first context passed in; later calls reuse it whatever context they
        // pass.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.d(TAG, " Volume Up ");
            // Raises the music stream by one step, and FLAG_PLAY_SOUND plays the volume-change
            // sound.
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }


    public static void turnDownVolume(Context context) {
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.d(TAG, " Volume Down ");
            // Lowers the music stream by one step, using the same lazily created manager as
            // turnUpVolume.
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }
}
