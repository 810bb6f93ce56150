package com.quasavex.picovrlib.cvcontrollerclient;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.hummingbirdsvc.Utils;
import com.quasavex.picovrlib.hummingbirdclient.HbClientReceiver;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.quasavex.picovrlib.cvcontrollerlib.ImuDataQuality;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static members, so one binding, one mapped buffer and one set of key and touch
 * history serve the whole process; there is no instance state.
 */
public class ControllerClient {

    public static final String ACION_CONTROLLER_SERVICE_BINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.binded";

    public static final String ACION_CONTROLLER_SERVICE_UNBINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.unbinded";

    /**
     * Intent action used by bindControllerService; the package set alongside it makes the bind
     * intent explicit.
     */
    public static final String ACTION_CONTROLLER_SERVICE =
                "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";

    /**
     * Used both as the bind intent's package and as the package that isControllerServiceExisted
     * looks up.
     */
    public static final String CONTROLLER_SERVICE_PACKAGE_NAME =
                "com.quasavex.picovrlib.cvcontroller";

    public static final String CONTROLLER_SERVICE_CLASS_NAME =
                "com.quasavex.picovrlib.cvcontrollerlib.CVControllerService";

    public static final String TAG = "ControllerClient";
    /**
     * Extra that startLauncher attaches, set to true, to its home intent.
     */
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";
    /**
     * Path that openSharmemFile maps read-only; the file must already exist, as nothing in this
     * class creates it.
     */
    public static final String SHARMEM_FILE_PATH = "/sdcard/CtrlShareMem";
    /**
     * Set by bindControllerService and unbindControllerService and later used by startLauncher,
     * which needs one of them to have run first or it dereferences null.
     */
    public static Context mContext;
    /** true while service binded successful*/
    public static boolean msIsBinded = false;

    /**
     * Remote proxy for the controller service. Wrappers test it together with msIsBinded, and
     * unbindControllerService clears only the flag, leaving this reference in place.
     */
    public static CVControllerAIDLService msCVService = null;

    /**
     * Name set by setGameObjectCallback; the same value is copied to HbClientReceiver.
     */
    static String unityObjectName = "";

    /**
     * Single registered bind listener; registerBindCallback replaces any earlier one.
     */
    static BindControllerCallback bindCallback = null;

    /**
     * Fetched lazily by the volume methods from the first context they receive and reused
     * afterwards.
     */
    private static AudioManager audioManager = null;
    /**
     * Bytes mapped from the shared memory file. The highest slot read here is 164, whose int ends
     * at byte 164 × 4 + 4 = 660, inside this 1024.
     */
    private static int sharmemSize = 1024;
    /**
     * Selects the shared memory branch in the BySharmem methods; this class only reads it, so
     * whatever sets it must also leave sharmemBuffer mapped.
     */
    static boolean useSharmem = false;
    /**
     * Compared with 4: it selects the rocker swipe detector in the shared-memory key path and the
     * shared-memory grip read in getControllerGripValue. This class only reads it.
     */
    static int deviceMode;
    /**
     * Read by absolute offset: an int or float in slot n sits at byte n × 4, so slot 27 is byte
     * 108. Reads use the buffer's big-endian default order, since nothing here changes it.
     */
    static MappedByteBuffer sharmemBuffer;
    /**
     * Compared with 5 in getControllerGripValue to ask the service for the grip value directly.
     * This class only reads it.
     */
    static int stationMode;

    /**
     * Raw key array for the current call of getControllerKeyEventUnityExt; after a successful call
     * it is the array the service returned, with entries 0 and 1 swapped. Its length decides where
     * the four CV2 values start in unityKeyEvents and which index skips edge detection.
     */
    private static int[] keyEvents = { 0, 0, 0, 0, 0, 0, 0, 0,
            0};
    /**
     * Array last returned by getControllerKeyEvent; the next call zeroes it before taking the new
     * service array.
     */
    private static int[] keyEventCache = { 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    /**
     * One controller's 13 raw values: the 9 key events followed by the 4 values of
     * getCV2ControllerKeyEvent.
     */
    private static int[] unityKeyEvents = new int[13];

    /**
     * Two 67-value blocks: controller 0 at 0 to 66 and controller 1 at 67 to 133.
     */
    private static int[] unityKeyEventsDouble = new int[134];

    /**
     * The 13 raw values of one controller as read from shared memory, reused for each controller
     * in turn.
     */
    private static int[] sharmemKeys = new int[13];

    /**
     * 13 keys × 5 states = 65 values, then the swipe result at 65 and the touch region at 66.
     */
    private static int[] unityKeyEventsSingle = new int[67];

    /**
     * Seven-value pose returned by the one-argument getControllerSensorStateBySharmem; its
     * fallback branch replaces this reference with the service's array.
     */
    private static float[] sensorStateCache = {0f, 0f, 0f,
            0f, 0f, 0f, 0f};

    /**
     * Seven-value pose returned by the two-argument getControllerSensorStateBySharmem, replaced
     * the same way in its fallback branch.
     */
    private static float[] sensorStateFixedCache = {0f, 0f, 0f,
            0f, 0f, 0f, 0f};

    /**
     * 28 values in four blocks of seven, returned by getControllerDataInfoBySharmem(float[]).
     */
    private static float[] sensorDataCache = new float[28];

    /**
     * Same four-block layout, returned by the no-argument getControllerDataInfoBySharmem.
     */
    private static float[] sensorDataInfo = new float[28];

    /**
     * Per key: raw value, down edge, up edge, long press and click, in that column order.
     */
    private static int[][] keyStates = new int[13][4 + 1];

    /**
     * Previous raw values per controller row. Both getControllerKeyEventUnityExt and the
     * shared-memory path of getDoubleControllerKeyEventUnityExtBySharmem read and overwrite these
     * rows, so alternating between them compares against the other path's last frame.
     */
    private static int[][] lastKeyStates = new int[2][13];

    /**
     * Same five columns as keyStates, rebuilt for each controller in the shared-memory path.
     */
    private static int[][] doubleKeyStates = new int[13][4 + 1];

    /**
     * Millisecond time of the last down edge per controller and key; 0 means no press is pending,
     * as before any down or after a click or long press.
     */
    private static long[][] pressTimes = new long[2][13];

    /**
     * Indexes 0 and 1 serve getControllerSwipeEvent for controllers 0 and 1, and indexes 2 and 3
     * serve getSwipeDirection; each keeps touch timing and positions between polls.
     */
    private static Utils.SwipeDataHelper[] swipeHelpers = new Utils.SwipeDataHelper[4];
    static {
        swipeHelpers[0] = new Utils.SwipeDataHelper(1);
        swipeHelpers[1] = new Utils.SwipeDataHelper(1);
        swipeHelpers[2] = new Utils.SwipeDataHelper(0);
        swipeHelpers[3] = new Utils.SwipeDataHelper(0);
    }

    /**
     * Five touch keys × 3 states (value, down, up) for controller 0, returned directly by
     * getControllerTouchEvent.
     */
    private static int[] touchEvents = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Per touch key for controller 0: value, down edge, up edge.
     */
    private static int[][] touchStates = new int[5][3];

    /**
     * Touch values from the previous call for controller 0, used to find down and up edges.
     */
    private static int[] lastTouchValues = {0, 0, 0, 0, 0};

    /**
     * The same three arrays for controller 1, kept apart so polling one controller does not
     * disturb the other's edges.
     */
    private static int[] touchEventsSecond = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static int[][] touchStatesSecond = new int[5][3];

    private static int[] lastTouchValuesSecond = {0, 0, 0, 0, 0};

    /**
     * The one connection object passed to both bindService and unbindService; Android matches
     * unbindService by this object, so it must stay the same instance.
     */
    private static ServiceConnection serviceConnection = new ControllerServiceConnection();

    /**
     * Set Base Data and prediction time to service.
     * <p>向服务传入基础数据和预测时间<p>
     * @param headData The base data which you got from HMD sensor.
     * @param preTime The predicted time you want.
     */
    public static void SetHeadDataAndPreTime(float[] headData, float preTime) {
        // Both values go to the service in one call. On RemoteException it falls back to
        // SetCenterTransfer with a zero three-value vector, headData and size 3, which calls the
        // same service again and only prints its own failure.
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.SetHeadDataAndPreTime(headData, preTime);
            } catch (RemoteException e) {
                SetCenterTransfer(new float[] {0, 0, 0}, headData, 3);
            }
        } else {
            Log.d(TAG, "Can not SetHeadDataAndPreTime cause CvService not binded.");
        }

    }

    /**
     * Set center transfer to service.
     * <p>向服务传入Transfer矩阵<p>
     */
    public static void SetCenterTransfer(float[] data1, float[] data2, int size) {
        // data1, data2 and size pass through unchanged; nothing here checks that size matches the
        // array lengths.
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client SetCenterTransfer");
                msCVService.SetCenterTransfer(data1, data2, size);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not SetCenterTransfer cause CvService not binded.");
        }

    }


    /**
     * Get if a controller platform device is connected.
     * <p>获取某个手柄的连接状态，索引值只能输入0或1<p>
     * @param serialNum target controller's index
     * @return ConnectionState, -1 if the service is not available
     */
    public static int getControllerConnectionState(int serialNum) {
        // The service's state is returned as is; -1 stands for both an unbound service and a
        // failed call.
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerConnectionState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
            return -1;
        }
    }

    /**
     * Get if a controller is charging.
     * @param serialNum target controller's index
     * @return true while charging, false otherwise or if the service is not available
     */
    public static boolean isChargeing(int serialNum) {
        // Unlike most wrappers this one logs nothing when unbound. False is returned both then and
        // on a failed call, so a non-charging controller cannot be told from an unreachable
        // service.
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client isChargeing(" + serialNum + ")");
                return msCVService.isChargeing(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Bind controller client with controller service.
     * <p>绑定CVControllerAIDLService<p>
     * @param context context used for binding
     */
    public static void bindControllerService(Context context) {
        // The context is kept before binding so that startLauncher can use it later.
        mContext = context;
        // The action names the AIDL interface; together with the package set below it picks the
        // service.
        Intent controllerServiceIntent = new Intent(ACTION_CONTROLLER_SERVICE);
        // bind explicitly to the controller service package
        controllerServiceIntent.setPackage(CONTROLLER_SERVICE_PACKAGE_NAME);
        // Android 5.0 and later reject implicit service intents in bindService, which is why the
        // package is set. The returned boolean is ignored, and this method sets neither
        // msCVService nor msIsBinded, so the wrappers stay in their not-bound branch until both
        // are set.
        context.bindService(controllerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Bind CVControllerAIDLService.");
    }

    /**
     * Unbind controller client with controller service.
     * <p>解绑CVControllerAIDLService<p>
     * @param context context used for unbinding
     */
    public static void unbindControllerService(Context context) {
        String log = "CVControllerAIDLService already unbinded.";
        mContext = context;
        // Unbinding only while msIsBinded is true avoids passing a connection Android does not
        // hold, which would make unbindService throw IllegalArgumentException.
        if (msIsBinded) {
            context.unbindService(serviceConnection);
            // Only the flag is cleared and msCVService keeps its old proxy, but the wrappers check
            // both, so they treat the service as unbound from here.
            msIsBinded = false;
            log = "Bind CVControllerAIDLService.";
        }
        Log.d(TAG, log);
    }

    /**
     * Register the callback for bind events.
     * @param callback the callback
     */
    public static void registerBindCallback(BindControllerCallback callback) {
        // Only one callback is held; a second registration replaces the first.
        bindCallback = callback;
        Log.i(TAG, "register bind callback");
    }

    /**
     * Set the name of the Unity object that receives callbacks.
     * @param objectName Unity object name
     */
    public static void setGameObjectCallback(String objectName) {
        // Both fields get the same name so that this class and HbClientReceiver target one Unity
        // object.
        unityObjectName = objectName;
        HbClientReceiver.unityObjectName = objectName;
        Log.d(TAG, "unityObjectName = " + unityObjectName);
    }

    /**
     * Check ControllerService is Existed.
     * check the controller service whether existed.
     * @param context
     * @return boolean
     */
    public static boolean isControllerServiceExisted(Context context) {
        // Checks only that the package is installed, not that its service is running or bound;
        // isServiceExisted checks the running list instead.
        return isPackageInstalled(context, CONTROLLER_SERVICE_PACKAGE_NAME);
    }

    /**
     * Check whether a service with the given class and package name is running.
     * @param context
     * @param className service class name
     * @param packageName service package name
     * @return true if the service is running
     */
    public static boolean isServiceExisted(Context context, String className, String packageName) {
        // Integer.MAX_VALUE sets no practical limit on the list. On Android 8.0 and later the
        // platform returns only the caller's own services to ordinary apps, so a service in
        // another package may not appear.
        List<ActivityManager.RunningServiceInfo> runningServices =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE);
        // An empty list returns false at once; the loop below would give the same result.
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            ComponentName service = runningServices.get(i).service;
            // Both the class name and the package name must match exactly, case included.
            if (service.getClassName().equals(className) && service.getPackageName().equals(packageName)) {
                Log.d(TAG, "Controller Service Class Name=" + service.getClassName());
                Log.d(TAG, "Controller Service Package Name=" + service.getPackageName());
                return true;
            }
        }
        return false;
    }


    /**
     * Judge the app identified by its packageName is installed in the device
     * by programming.
     * <p>Judge whether the package is installed<p>
     * @param packageName
     * @return if the package is installed
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name returns false without asking PackageManager; a null name would throw
        // NullPointerException here.
        if (packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            // Flags 0 request no extra details; only whether the lookup succeeds matters.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException leaves info null, so an absent package yields false after the
            // trace is printed.
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Get controller's dof ability from controller service.
     * @return int dof ability, 0 if the service is not available
     */
    public static int getControllerAbility(int serialNum) {
        // 0 is the fallback both when unbound and on a failed call, so callers cannot tell it from
        // a real ability of 0.
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.GetControllerDofAbilityState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            Log.d(TAG, "Can not getcontrollerdofability cause CvService not binded.");
            return 0;
        }
    }

    /**
     * Get the time of controller's 6dof pose.
     * @param serialNum
     * @return long
     */
    public static long getController6dofPoseTime(int serialNum) {
        // Falls through to 0 both when unbound and on a failed call, without logging the unbound
        // case.
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getController6dofPoseTime(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Open a SharedMemory file if it exitst.
     * <p>打开一个共享内存文件<p>
     * @return MappedByteBuffer which could get the mapped memory.
     */
    static MappedByteBuffer openSharmemFile() {
        RandomAccessFile shareMemoryMappedFile = null;
        MappedByteBuffer sharebuffer = null;
        // Returns null when the file is absent, cannot be opened or cannot be mapped. The caller
        // must store the result, since this method does not assign sharmemBuffer.
        File memoryFile = new File(SHARMEM_FILE_PATH);

        if (memoryFile.exists()) {
            try {
                // Opened read-only, which matches the READ_ONLY map below.
                shareMemoryMappedFile = new RandomAccessFile(SHARMEM_FILE_PATH, "r");
                Log.d(TAG, "shareMemoryMappedFile = " + shareMemoryMappedFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                String message;
                if (shareMemoryMappedFile != null) {
                    // Maps bytes 0 to sharmemSize - 1, that is the first 1024 bytes of the file.
                    sharebuffer = shareMemoryMappedFile.getChannel().map(FileChannel.MapMode
                            .READ_ONLY, 0, sharmemSize);

                    Log.d(TAG, "shareMemoryMappedFile sharebuffer = " + sharebuffer);
                    // Closing the file after mapping leaves the buffer usable, because a mapping
                    // does not depend on the channel that created it.
                    shareMemoryMappedFile.close();
                    message = "shareMemoryMappedFile.close()";
                } else {
                    message = "memoryMappedFile is null";
                }
                Log.d(TAG, message);
            } catch (IOException e) {
                e.printStackTrace();
                // shareMemoryMappedFile is non-null here: an IOException can only come from map or
                // close, which run only in the non-null branch.
                try {
                    shareMemoryMappedFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "memoryFile is not exits!");
        }
        return sharebuffer;
    }

    /**
     * Check whether the shared memory can be used.
     * @return true if the buffer is mapped and the service supports it
     */
    public static boolean supportSharmem() {
        // The local buffer check comes first, so no service call is made when the file was never
        // mapped.
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        }
        if (msCVService != null && msIsBinded) {
            try {
                // The result reports only the service's support; this method does not set
                // useSharmem.
                boolean supported = msCVService.supportSharmem();
                Log.d(TAG, "sharMemBuff ablity is " + supported);
                return supported;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
            return false;
        }
    }

    /**
     * Get controller's grip value.
     * <p>Returns the service's value for controller type 5, otherwise 255 while the grip
     * key is pressed and 0 when it is not.<p>
     */
    public static int getControllerGripValue(int index) {
        // value stays 0 when stationMode is not 5 and deviceMode is not 4, when unbound, and after
        // a failed call.
        int value = 0;

        if (msCVService != null && msIsBinded) {
            try {
                // stationMode 5 returns the service's value unchanged; if that call fails, the
                // inner catch lets the method go on to return 0.
                if (ControllerClient.stationMode == 5) {
                    try {
                        return msCVService.getControllerGripValue(index);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (ControllerClient.deviceMode == 4) {
                    // The shared-memory read needs only a binding and a mapped buffer; useSharmem
                    // is not consulted here.
                    if ((msCVService != null) && msIsBinded && sharmemBuffer != null) {

                        // Byte 9 × 4 × 4 = 144 is slot 36, which the shared-memory key path reads
                        // into sharmemKeys[12] for controller 0; byte 163 × 4 = 652 is slot 163,
                        // read into sharmemKeys[11] for controller 1. Only a slot value of exactly
                        // 1 maps to 255.
                        if ((index == 0 && (ControllerClient.sharmemBuffer.getInt(9 * 4 * 4)) == 1)
                                || (index == 1 && (ControllerClient.sharmemBuffer
                                .getInt((163) * 4)) == 1)) {
                            value = 255;
                        }

                    } else {
                        // Without a buffer the CV2 key array is used instead: entry 3 for index 0
                        // and entry 2 for index 1. Any other index leaves 0.
                        int[] keyEvent = msCVService.getCV2ControllerKeyEvent(index);

                        if (index == 0 && keyEvent[3] == 1) {
                            value = 255;
                        }


                        if (index == 1 && keyEvent[2] == 1) {
                            value = 255;
                        }

                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Start controller thread to get data.
     * <p>【主动】线程获取手柄数据<p>
     * @param arg0
     * @param arg1
     */
    public static void startControllerThread(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerThread(" + arg0 + "," + arg1 + ")");
                // Both arguments pass to the service unchanged; stopControllerThread is the
                // matching stop call.
                msCVService.startCVControllerThread(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerThread cause CvService not binded.");
        }
    }

    /**
     * Get controller's channel.
     *
     * @param serialNum
     *            Controller serialNum
     * @return int Controller Channel
     */
    public static int getControllerChannel(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // -1 covers both a failed call and, below, an unbound service.
                return msCVService.getCtrChannel(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not getControllerChannel cause CvService not binded.");

            return -1;
        }
    }

    /**
     * Get controller paired state.
     * <p>获取手柄是否配对<p>
     * @param serialNum
     *            Controller serialNum
     * @return int Controller is Paired or not
     */
    public static int getControllerBindingState(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // -1 covers both a failed call and, below, an unbound service.
                return msCVService.getControllerBindingState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not get ControllerBindingState cause CvService not binded.");

            return -1;
        }
    }

    /**
     * Stop controller thread to get data.
     * <p>停止获取手柄数据线程<p>
     * @param arg0
     * @param arg1
     */
    public static void stopControllerThread(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopControllerThread(" + arg0 + "," + arg1 + ")");
                // With the service unbound the request is only logged and dropped, as in
                // startControllerThread.
                msCVService.stopCVControllerThread(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopControllerThread cause CvService not binded.");
        }
    }

    /**
     * Withdraw controller paired state.
     * <p>取消手柄配对状态<p>
     * @param serialNum
     *            Controller serialNum
     */
    public static void setControllerUnbind(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerUnbind(" + serialNum + ")");
                // The request is sent only; nothing here waits for or reports its outcome.
                msCVService.setControllerUnbind(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerUnbind cause CvService not binded.");
        }
    }

    /**
     * Let the controller enter pair mode.
     * <p>手柄进入配对模式<p>
     * @param workMode
     *            WorkMode
     */

    public static void enterPairMode(int workMode) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client enterPairMode(" + workMode + ")");
                // workMode passes through unchanged; an unbound service only gets a log line.
                msCVService.enterPairMode(workMode);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterPairMode cause CvService not binded.");
        }
    }

    /**
     * Start controller's PairingMode.
     * <p>开始手柄配对模式<p>
     * @param arg0
     */
    public static void startCV2PairingMode(int arg0) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startParingMode");
                // arg0 passes through unchanged; stopCV2PairingMode sends the matching stop.
                msCVService.startPairingMode(arg0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startParingMode cause CvService not binded.");
        }
    }

    /**
     * Stop controller's PairingMode.
     * <p>停止手柄配对模式<p>
     * @param arg0
     */
    public static void stopCV2PairingMode(int arg0) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopParingMode");
                // Ends the pairing started by startCV2PairingMode; the argument passes through
                // unchanged.
                msCVService.stopPairingMode(arg0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopParingMode cause CvService not binded.");
        }
    }

    /**
     * Shut down a controller.
     * <p>设置手柄开关<p>
     * @param serialNum
     */
    public static void setControllerShutdown(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerShutdown(" + serialNum + ")");
                // The request is sent only; nothing here reports whether the controller turned
                // off.
                msCVService.setControllerShutdown(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerShutdown cause CvService not binded.");
        }
    }

    /**
     * vibrate a controller with this method.
     * <p>震动手柄<p>
     * @param strength strength
     * @param arg1
     * @param arg2
     */
    public static void vibrateCV2ControllerStrength(float strength, int arg1, int arg2) {
        if (msCVService != null && msIsBinded) {
            try {
                // Strength goes to the service as a float, unlike vibrateControllerStrength, which
                // passes two ints.
                msCVService.vibrateCV2ControllerStrength(strength, arg1, arg2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateCV2ControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Controller upgrade.
     * <p>【主动】手柄升级<p>
     * @param workmode
     * @param mode
     * @param controllerFick
     * @param controllerBick
     * @return ErrCode, -1 if the service is not available
     */
    public static int controllerUpgrade(int workmode, int mode, String controllerFick, String
            controllerBick) {
        if (msCVService != null && msIsBinded) {
            try {
                // Both strings are logged in full before the call and passed through; -1 covers
                // both the unbound and the failed case.
                Log.d(TAG, "call client controllerUpgrade(" + workmode + ","
                        + mode + "," + controllerFick + "," + controllerBick + ")");
                return msCVService.controllerUpgrade(workmode, mode, controllerFick, controllerBick);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not controllerUpgrade cause CvService not binded.");
            return (-1);
        }
    }

    /**
     * get controller serial number.
     * <p>获取手柄 SN<p>
     * @param sn controller index
     */
    public static void getControllerSnCode(int sn) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerSnCode(" + sn + ")");
                // The service call's result, if any, is not passed back; this method returns
                // nothing.
                msCVService.getControllerSn(sn);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    /**
     * vibrate a controller with this method.
     * <p>震动手柄<p>
     * @param arg0
     * @param arg1
     */
    public static void vibrateControllerStrength(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            try {
                // The two ints pass through unchanged; nothing is returned to report success.
                msCVService.vibrateControllerStrength(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Set controller's Channel.
     * <p>设置手柄的渠道<p>
     * @param serialNum controller serialNum
     * @param channel controller channel
     * @return result, -1 if the service is not available
     */
    public static int setControllerChannel(int serialNum, int channel) {
        if (msCVService != null && msIsBinded) {
            try {
                // Logs nothing when unbound; -1 covers both the unbound and the failed case.
                return msCVService.setControllerChannel(serialNum, channel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }

    }

    /**
     * Get controller's sensor data with transfer from controller service.
     * @param serialNum controller serialNum
     * @return sensor data
     */
    public static float[] getControllerSensorStateWithTransfer(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // The fallback below is a fresh seven-zero array on each call, so callers may keep
                // it.
                return msCVService.getControllerSensorDataTransfer(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[] {0, 0, 0, 0, 0, 0, 0};

    }

    /**
     * Get controller's pose state status from controller service.
     * @param serialNum controller serialNum
     * @return pose state status, -1 if the service is not available
     */
    public static int getControllerSensorStatus(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // -1 covers both a failed call and an unbound service.
                return msCVService.getCtrlerPoseStateStatus(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not get CtrlerPoseStateStatus cause CvService not binded.");

            return -1;
        }
    }

    /**
     * Get the controller sensor state.
     * <p>获取手柄的位姿<p>
     * @param serialNum controller serialNum
     * @return sensor state
     */
    public static float[] getControllerSensorState(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // The fallback below is a fresh seven-zero array, one per call.
                return msCVService.getControllerSensorState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[] {0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Set if the home key is enabled.
     * @param enable true to enable the home key
     */
    public static void setIsEnbleHomeKey(boolean enable) {
        if (msCVService != null && msIsBinded) {
            try {
                // Does nothing, and logs nothing, when unbound.
                msCVService.setIsEnbleHomeKey(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Get if controller could Trig events.
     * <p>获取手柄是否触发事件<p>
     * @return if controller could Trig events
     */
    public static boolean isEnbleTrigger() {
        if (msCVService != null && msIsBinded) {
            try {
                // False covers an unbound service and a failed call as well as a real false.
                return msCVService.isEnbleTrigger();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.d(TAG, "Can not get isEnbleTrigger cause CvService not binded.");
            return false;
        }
    }

    /**
     * Get predicted controller Data.
     * @param serialNum controller index
     * @param headData reference data
     * @param preTime prediction time
     * @return 返回手柄数据
     */
    public static float[] getControllerSensorDataPredict( int serialNum,
            float[] headData, float preTime) {
        // The fallback is a one-element {0}, not the seven zeros the other pose readers return, so
        // callers must check the length before indexing past 0.
        float[] prediction = new float[1];
        prediction[0] = 0.0f;

        if (msCVService != null && msIsBinded) {

            try {
                prediction = msCVService.getControllerSensorDataPredict( serialNum, headData,
                        preTime);
                return prediction;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return prediction;

    }

    /**
     * Returns the service's main controller serial number, with -1 both when unbound and on a
     * failed call.
     */
    public static int getMainControllerIndex() {
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getMainControllerSerialNum();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not getMainControllerIndex cause CvService not binded.");

            return -1;
        }
    }

    /**
     * Get controller 6dof pose state.
     * <p>获取手柄的位姿<p>
     * @param serialNum
     * @return
     */
    public static float[] getController6dofPose(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Falls back to a fresh seven-zero array when unbound or on a failed call.
                return msCVService.getController6dofPose(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return new float[] {0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Get gyroscope data from controller platform device.
     * <p>获取手柄角速度数据<p>
     * @param serialNum controller serialNum
     * @return a geometric vector as angular velocity
     */
    public static float[] getControllerAngularVelocity(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Three zeros are returned both when unbound and on a failed call; only the
                // unbound case is logged.
                return msCVService.getControllerAngularVelocity(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause CvService not binded.");
        }
        return new float[] {0f, 0f, 0f};
    }

    /**
     * Get controller's distance info.
     * @param serialNum controller serialNum
     * @return distance info
     */
    public static float[] getControllerDistanceInfo(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Three zeros are returned when unbound or on a failed call, with no log.
                return msCVService.getControllerDistanceInfo(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[] {0, 0, 0};
    }

    /**
     * Get controller's accelerometer data .
     * <p>获取手柄的加速度计数据<p>
     * @param serialNum controller serialNum
     * @return a geometric coordinate
     */
    public static float[] getControllerAcceleration(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Three zeros are returned both when unbound and on a failed call; only the
                // unbound case is logged.
                return msCVService.getControllerAcceleration(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause CvService not binded.");
        }
        return new float[] {0f, 0f, 0f};
    }

    /**
     * Start controller's OTA update.
     * @param arg0
     * @param arg1
     * @param path
     */
    public static void startCV2ControllerOtaUpdate(int arg0, int arg1, String path) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2ControllerOtaUpdate("
                            + arg0 + "," + arg1 + ")");
                // path passes through to the service but is not logged, unlike the two numbers.
                msCVService.startCV2ControllerOtaUpdate(arg0, arg1, path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2ControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Reset controller's sensor state.
     * @param serialNum
     */
    public static void resetControllerSensorState(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Asks the service to reset the given controller's sensor; an unbound service only
                // gets a log line.
                msCVService.resetControllerSensor(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause CvService not binded.");
        }
    }

    /**
     * ControllerOtaUpdate.
     * <p>手柄进行升级<p>
     * @param arg0
     * @param arg1
     */
    public static void startControllerOtaUpdate(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerOtaUpdate("
                        + arg0 + "," + arg1 + ")");
                // The two arguments pass through unchanged; getControllerOtaUpdateProgress reads
                // the progress afterwards.
                msCVService.startControllerOtaUpdate(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Get ControllerOtaUpdate's progress.
     * <p>获取手柄升级进度<p>
     * @return progress, -1 if unavailable
     */
    public static int getControllerOtaUpdateProgress() {
        // ret keeps -1 when the bound call fails, so -1 means unavailable in both branches.
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerOtaUpdateProgress");
                ret = msCVService.getControllerOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            Log.d(TAG, "Can not getControllerOtaUpdateProgress cause CvService not binded.");
            return -1;
        }
    }

    /**
     * Start station's OTA update.
     */
    public static void startStationOtaUpdate() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startStationOtaUpdate");
                // getStationOtaUpdateProgress reads the progress of this update.
                msCVService.startStationOtaUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startStationOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Get Station StationOtaUpdate Progress.
     * @return progress, -1 if unavailable
     */
    public static int getStationOtaUpdateProgress() {
        // ret keeps -1 when the bound call fails, so -1 means unavailable in both branches.
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationOtaUpdateProgress");
                ret = msCVService.getStationOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            Log.d(TAG, "Can not getStationOtaUpdateProgress cause CvService not binded.");
            return -1;
        }
    }

    /**
     * Get Station PairState.
     * <p>获取station配对状态<p>
     * @return pair state, -1 if unavailable
     */
    public static int getStationPairState() {
        // ret keeps -1 when the bound call fails, so -1 covers both failure cases and an unbound
        // service.
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationPairState");
                ret = msCVService.getStationPairState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            Log.d(TAG, "Can not getStationPairState cause CvService not binded.");
            return -1;
        }
    }

    /**
     * Enter USB pair mode with the given BLE MAC addresses.
     * @param bleMac1 first BLE MAC
     * @param bleMac2 second BLE MAC
     */
    public static void enterUSBPairMode(String bleMac1, String bleMac2) {
        if (msCVService != null && msIsBinded) {
            try {
                // Both MAC strings are logged and passed through unchanged.
                Log.d(TAG, "call client enterUSBPairMode( bleMac1 " + bleMac1
                        + " bleMac2 " + bleMac2 + ")");
                msCVService.enterUSBPairMode(bleMac1, bleMac2);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterUSBPairMode cause CvService not binded.");
        }
    }

    /**
     * Get CV2 controller's connection state.
     * @param serialNum controller serialNum
     * @return connection state, -1 if the service is not available
     */
    public static int getCV2ControllerConnectionState(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // -1 covers both a failed call and an unbound service.
                return msCVService.getCV2ControllerConnectionState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");

            return -1;
        }
    }

    /**
     * Interrupt station's pair mode.
     */

    public static void interruptStationPairMode() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client interruptStationPairMode");
                // The service's interruptPairMode does the work; nothing is returned.
                msCVService.interruptPairMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not interruptStationPairMode cause CvService not binded.");
        }
    }

    /**
     * Passes the update path to the service's station update call; with no binding it only logs.
     */
    public static void startCV2StationOtaUpdate(String path) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2StationOtaUpdate");
                msCVService.startCV2StationOtaUpdate(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2StationOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Set all controllers' Channel.
     * @param arg0
     * @param arg1
     * @return result, -1 if the service is not available
     */
    public static int setAllControllerChannel(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            try {
                // Logs nothing when unbound; -1 covers both the unbound and the failed case.
                return msCVService.setAllControllerChannel(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }

    }

    /**
     * Asks the service to restart the station; the request is dropped with a log line when
     * unbound.
     */
    public static void setStationRestart() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setStationRestart");
                msCVService.setStationRestart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setStationRestart cause CvService not binded.");
        }
    }

    /**
     * get controller's version and sn
     *<p>获取手柄的sn和版本号<p>
     * @param index
     */
    public static void getControllerVersionAndSN(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerVersionAndSN");
                // Returns nothing; the service's queryControllerVersionSN is only triggered.
                msCVService.queryControllerVersionSN(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerVersionAndSN cause CvService not binded.");
        }
    }

    /**
     * query the unique identifier from controller service.
     */
    public static void getControllerUniqueID() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerUniqueID");
                // Triggers the service's queryUniqueIdentifier; no value comes back through this
                // method.
                msCVService.queryUniqueIdentifier();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerUniqueID cause CvService not binded.");
        }
    }

    /**
     * start measuring BLE packet loss rate
     *<p>开始测试手柄的丢包率<p>
     * @param index
     */
    public static void startBlePacketLossRate(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startBlePacketLossRate(" + index + ")");
                // Starts a measurement that stopBlePacketLossRate ends for the same index.
                msCVService.startBlePacketLossRate(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startBlePacketLossRate cause CvService not binded.");
        }

    }

    /**
     * stop measuring BLE packet loss rate
     *<p>停止测试丢包率<p>
     * @param index
     */
    public static void stopBlePacketLossRate(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopBlePacketLossRate(" + index + ")");
                // Ends the measurement started by startBlePacketLossRate.
                msCVService.stopBlePacketLossRate(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopBlePacketLossRate cause CvService not binded.");
        }

    }

    /**
     * get ndi version
     *<p>获取NDI的版本号<p>
     * @param serialNum
     */
    public static void getNDIVersion(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getNDIVersion(" + serialNum + ")");
                // Returns nothing; the service call is only triggered.
                msCVService.getNDIVersion(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getNDIVersion cause CvService not binded.");
        }

    }

    /**
     * reset station power
     */
    public static void resetStationPower() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client ResetStationPower");
                // Sends the request only; nothing is returned.
                msCVService.resetStationPower();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not ResetStationPower cause CvService not binded.");
        }

    }

    /**
     * reset head pose relate to controller
     */
    public static void resetHeadSensorForController() {
        if (msCVService != null && msIsBinded) {
            try {
                // Sends the request only; unlike most triggers it logs nothing before the call.
                msCVService.resetHeadSensorForController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }

    }

    /**
     * get station white list numbers
     *<p>获取station白名单的设备配对个数<p>
     */
    public static void getStationWhiteListNumber() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationWhiteListNumber");
                // Returns nothing; the count is not passed back by this method.
                msCVService.getStationWhiteListNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationWhiteListNumber cause CvService not binded.");
        }
    }

    /**
     * get CV2 controller's key events
     * @param index
     * @return int[]
     */
    public static int[] getCV2ControllerKeyEvent(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getCV2ControllerKeyEvent(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The four-zero fallback keeps the layout of getControllerKeyEventUnityExt, which appends
        // these four values after the nine key events to fill 13 slots.
        return new int[] {0, 0, 0, 0};
    }


    /**
     * get controller's touch values
     * @param serialNum
     * @return int[]
     */
    public static int[] getControllerTouchValue(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerTouchValue(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The fallback holds five zeros, one per touch key.
        return new int[5];
    }

    /**
     * get device version
     * @param index
     */
    public static void getDeviceVersion(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceVersion(" + index + ")");
                // Returns nothing; the service call is only triggered.
                msCVService.getDeviceVersion(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceVersion cause CvService not binded.");
        }
    }

    /**
     * set head data and prediction time, then get controller's sensor state
     * @param index
     * @param headData head data
     * @param preTime prediction time
     * @return float[]
     */
    public static float[] getControllerSensorState(int index, float[] headData, float preTime) {
        // The head data and prediction time must reach the service before the read below, which
        // uses them; if this step fails, the read still runs with whatever the service held
        // before.
        SetHeadDataAndPreTime(headData, preTime);

        return getControllerSensorStateWithHeadDataAndPreTime(index);
    }

    /**
     * set unity version
     * @param unityver
     */
    public static void setUnityVersion(String unityver) {
        if (msCVService != null && msIsBinded) {
            try {
                // Catches any Exception, not only RemoteException, so a runtime failure in the
                // call is printed rather than thrown.
                msCVService.setUnityVersion(unityver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setUnityVersion cause CvService not binded.");
        }
    }

    /**
     * get device type
     * @return device type, 3 if the service is not available
     */
    public static int getType() {
        int ret;
        if (msCVService != null && msIsBinded) {
            try {
                // Any exception gives 3, the same as the unbound case.
                // getControllerKeyEventUnityExt calls this on each poll and picks the rocker
                // detector only for 4, so an unbound service selects the timed swipe detector.
                ret = msCVService.getType();
            } catch (Exception e) {
                ret = 3;
                e.printStackTrace();
            }
        } else {
            ret = 3;
        }
        return ret;
    }

    /**
     * get controller type
     * @return controller type, 0 if not binded, -1 on error
     */
    public static int getControllerType() {
        int controllerType;
        if (msCVService != null && msIsBinded) {
            try {
                // 0 means unbound and -1 means the call failed, so the two cases can be told
                // apart.
                controllerType = msCVService.getControllerType();
            } catch (RemoteException e) {
                e.printStackTrace();
                controllerType = -1;
            }
        } else {
            controllerType = 0;
        }
        Log.d(TAG, "CVClient getControllerType:" + controllerType);
        return controllerType;
    }

    /**
     * get device BLE MAC
     * @param index
     */
    public static void getDeviceBleMac(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceBleMac(" + index + ")");
                // Returns nothing; the service call is only triggered.
                msCVService.getDeviceBleMac(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceBleMac cause CvService not binded.");
        }
    }

    /**
     * set main controller
     * @param serialNum
     */
    public static void setMainController(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // Tells the service which controller is main; getMainControllerIndex reads it
                // back.
                msCVService.setMainControllerSerialNum(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "Can not setMainController cause CvService not binded.");
        }
    }

    /**
     * set RF fixed frequency
     * @param frequency
     */
    public static void setRFFixedFrequency(int frequency) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setRFFixedFrequency");
                // The frequency passes through unchanged; nothing is returned.
                msCVService.setRFFixedFrequency(frequency);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "Can not setRFFixedFrequency cause CvService not binded.");
        }
    }

    /**
     * reset channel
     * @return result, -1 if the service is not available
     */
    public static int resetChannel() {
        if (msCVService != null && msIsBinded) {
            try {
                // -1 covers both a failed call and an unbound service.
                return msCVService.resetChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * get controller's state computed with the head data and prediction time set before
     * @param serialNum
     * @return float[]
     */
    public static float[] getControllerSensorStateWithHeadDataAndPreTime(int serialNum) {
        if (msCVService != null && msIsBinded) {
            try {
                // A RemoteException is swallowed without a trace, and the seven-zero fallback is
                // returned.
                return msCVService.getControllerSensorStateWithHeadDataAndPreTime(serialNum);
            } catch (RemoteException e) {
            }
        }
        return new float[] {0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * get controller's key events with the first two values swapped
     * @param index
     * @return int[]
     */
    public static int[] getControllerKeyEvent(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                // This zeroes the array the previous call returned before the reference is
                // replaced, so a caller still holding that array sees zeros.
                Arrays.fill(keyEventCache, 0);
                // The service's array becomes the cache; a result shorter than two values would
                // make the swap below throw.
                keyEventCache = msCVService.getControllerKeyEvent(index);
                int tmp = 0;

                // Entries 0 and 1 are swapped in place in the service's array, which is then
                // returned.
                tmp = keyEventCache[0];
                keyEventCache[0] = keyEventCache[1];
                keyEventCache[1] = tmp;
                return keyEventCache;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Nine zeros match the key-event length that the Unity key path expects.
        return new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * get controller's key states for Unity.
     *<p>Five values per key (value, down, up, long press, click), followed by the
     * swipe direction and the touch region.<p>
     * @param serialNum
     * @return int[]
     */
    public static int[] getControllerKeyEventUnityExt(int serialNum) {

        // Any serialNum other than 0 uses history row 1, so an index of 5 shares state with
        // controller 1.
        int statusIndex = -1;
        if (serialNum == 0) {
            statusIndex = 0;
        } else {
            statusIndex = 1;
        }
        // Zeroing keyEvents clears the array kept from the last call, so an unbound or failed
        // service below leaves the previous key values at 0 rather than repeating the previous
        // frame.
        Arrays.fill(keyEvents, 0);
        Arrays.fill(unityKeyEvents, 0);
        Arrays.fill(unityKeyEventsSingle, 0);
        for (int[] array : keyStates) {

            Arrays.fill(array, 0);
        }

        if (msCVService != null && msIsBinded) {
            try {
                // A successful call replaces keyEvents with the service's array; its length then
                // sets the layout below.
                keyEvents = msCVService.getControllerKeyEvent(serialNum);
                int tmp = 0;

                tmp = keyEvents[0];
                keyEvents[0] = keyEvents[1];
                keyEvents[1] = tmp;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A separate service call; when unbound it returns four zeros.
        int[] cv2Keys = getCV2ControllerKeyEvent(serialNum);

        // With lengths 9 and 4, key events fill slots 0 to 8 and the CV2 values 9 to 12; a
        // combined length above 13 would make the copies throw.
        System.arraycopy(keyEvents, 0, unityKeyEvents, 0, keyEvents.length);
        if (cv2Keys.length > 0) {
            System.arraycopy(cv2Keys, 0, unityKeyEvents, keyEvents.length, cv2Keys.length);
        }
        // Entry 7 is thresholded into a button state: 200 gives 1, while 170 or below gives 0.
        if (unityKeyEvents[7] > 170) {
            unityKeyEvents[7] = 1;
        } else {
            unityKeyEvents[7] = 0;
        }
        // Edge detection reacts only to exact 0 and 1 values; other raw values produce no down or
        // up edges.
        for (int i = 0; i < unityKeyEvents.length; i++) {

            keyStates[i][0] = unityKeyEvents[i];
            // Entries 0 and 1 hold the touch coordinates passed to the swipe helpers below, and
            // the last key-event entry (index 8 for nine events) is excluded too; these keep only
            // their raw value.
            if ((i == 0) || (i == 1) || (i == keyEvents.length - 1)) {
                continue;
            }

            // Down edge: previous 0 and now 1. The up edge below is previous 1 and now 0.
            keyStates[i][1] = (lastKeyStates[statusIndex][i] == 0
                    && unityKeyEvents[i] == 1) ? 1 : 0;
            keyStates[i][2] = (lastKeyStates[statusIndex][i] == 1
                    && unityKeyEvents[i] == 0) ? 1 : 0;
            if (keyStates[i][1] == 1) {
                // The press start is stored for click and long-press timing.
                pressTimes[statusIndex][i] = System.currentTimeMillis();
            }
            long endTime = System.currentTimeMillis();
            // Click: a release less than 500 ms after its press. Example: down at 1000 ms and up
            // at 1300 ms gives 300 < 500, so column 4 is set and the timer cleared.
            if (keyStates[i][2] == 1 && pressTimes[statusIndex][i] != 0
                    && endTime - pressTimes[statusIndex][i] < 500) {
                pressTimes[statusIndex][i] = 0;
                keyStates[i][4] = 1;
            } else if (keyStates[i][2] == 1 && pressTimes[statusIndex][i] == 0) {
                pressTimes[statusIndex][i] = 0;

            }
            // Long press fires once per hold, on the first poll at least 500 ms after the press,
            // then clears the timer. Example: down at 1000 ms and a poll at 1520 ms set column 3;
            // a release at 1800 ms then gives only an up edge. With no poll in between, up edge
            // and long press appear in the same frame.
            if (pressTimes[statusIndex][i] != 0 && endTime - pressTimes[statusIndex][i] >= 500) {
                keyStates[i][3] = 1;
                pressTimes[statusIndex][i] = 0;

            }
        }
        // The raw values become the next call's previous state in this controller's row.
        System.arraycopy(unityKeyEvents, 0, lastKeyStates[statusIndex], 0, unityKeyEvents.length);

        int swipeTouch = -1;
        // getType is another service call on each poll; type 4 uses the rocker detector with
        // helper statusIndex, anything else the timed swipe with helper statusIndex + 2.
        if (getType() == 4) {
            swipeTouch = getControllerSwipeEvent(keyEvents[1], keyEvents[0], statusIndex);
        } else {
            swipeTouch = getSwipeDirection(keyEvents[1], keyEvents[0], statusIndex);
        }
        // keyEvents[4] serves as the pressed flag, with the same swapped coordinates giving the
        // region.
        int region = getSwipeRegion(keyEvents[4], keyEvents[1], keyEvents[0]);


        // Row-major flattening: key i, column j lands at i × 5 + j, so key 2's click is at 14.
        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 4 + 1; j++) {
                unityKeyEventsSingle[i * (4 + 1) + j] = keyStates[i][j];
            }
        }
        // The last two slots, 65 and 66, carry the swipe result and the region.
        unityKeyEventsSingle[unityKeyEventsSingle.length - 2] = swipeTouch;
        unityKeyEventsSingle[unityKeyEventsSingle.length - 1] = region;

        // The same static array is returned on each call, so callers must copy it before calling
        // again.
        return unityKeyEventsSingle;
    }

    /**
     * get both controllers' key states for Unity, read from the shared memory when it is used.
     * @return int[] first half for controller 0, second half for controller 1
     */
    public static int[] getDoubleControllerKeyEventUnityExtBySharmem() {

        // Cleared on each call so no values from the previous frame survive in either block.
        Arrays.fill(unityKeyEventsDouble, 0);
        if (useSharmem) {
            Arrays.fill(sharmemKeys, 0);
            // When the service is unbound or no buffer is mapped, sharmemKeys stays zero, so keys
            // that were down last frame report up edges now.
            if ((msCVService != null) && msIsBinded && sharmemBuffer != null) {
                // Controller 0 uses slots 26 to 36: slot 27 goes to entry 0 and slot 26 to entry
                // 1, the same 0/1 swap as the service path, and entries 5 and 6 stay 0.
                sharmemKeys[0] = sharmemBuffer.getInt(27 * 4);
                sharmemKeys[1] = sharmemBuffer.getInt(26 * 4);
                sharmemKeys[2] = sharmemBuffer.getInt(28 * 4);
                sharmemKeys[3] = sharmemBuffer.getInt(29 * 4);
                sharmemKeys[4] = sharmemBuffer.getInt(30 * 4);
                sharmemKeys[5] = 0;
                sharmemKeys[6] = 0;
                sharmemKeys[7] = sharmemBuffer.getInt(31 * 4);
                sharmemKeys[8] = sharmemBuffer.getInt(32 * 4);
                sharmemKeys[9] = sharmemBuffer.getInt(33 * 4);
                sharmemKeys[10] = sharmemBuffer.getInt(34 * 4);
                sharmemKeys[11] = sharmemBuffer.getInt(35 * 4);
                sharmemKeys[12] = sharmemBuffer.getInt(36 * 4);
            }

            // Entry 7 is thresholded as in the single-controller path: above 170 gives 1, else 0.
            if (sharmemKeys[7] > 170) {
                sharmemKeys[7] = 1;
            } else {
                sharmemKeys[7] = 0;
            }
            for (int[] array : doubleKeyStates) {
                Arrays.fill(array, 0);
            }
            for (int i = 0; i < sharmemKeys.length; i++) {
                doubleKeyStates[i][0] = sharmemKeys[i];

                // sharmemKeys.length - 1 - 4 is 8, the same skipped index as the single-controller
                // path with nine key events.
                if ((i == 0) || (i == 1) || (i == sharmemKeys.length - 1 - 4)) {
                    continue;
                }

                // Uses history row 0 and timer row 0, shared with
                // getControllerKeyEventUnityExt(0).
                doubleKeyStates[i][1] = lastKeyStates[0][i] == 0 && sharmemKeys[i] == 1 ? 1 : 0;
                doubleKeyStates[i][2] = lastKeyStates[0][i] == 1 && sharmemKeys[i] == 0 ? 1 : 0;
                if (doubleKeyStates[i][1] == 1) {
                    pressTimes[0][i] = System.currentTimeMillis();
                }
                long endTime = System.currentTimeMillis();
                if (doubleKeyStates[i][2] == 1 && pressTimes[0][i] != 0
                        && endTime - pressTimes[0][i] < 500) {
                    pressTimes[0][i] = 0;
                    doubleKeyStates[i][4] = 1;

                } else if (doubleKeyStates[i][2] == 1 && pressTimes[0][i] == 0) {
                    // Reached when the timer is already 0, as after a long press; the up edge is
                    // already set, so the result is an up event without a click.
                    pressTimes[0][i] = 0;
                    doubleKeyStates[i][2] = 1;
                }
                if (pressTimes[0][i] != 0 && (endTime - pressTimes[0][i]) >= 500) {
                    doubleKeyStates[i][3] = 1;
                    pressTimes[0][i] = 0;
                }
            }
            // Controller 0's raw values become its previous state before controller 1 reuses
            // sharmemKeys.
            System.arraycopy(sharmemKeys, 0, lastKeyStates[0], 0, sharmemKeys.length);

            int swipeInfo = -1;

            // Unlike the single-controller path, the detector is chosen by deviceMode rather than
            // getType.
            if (deviceMode == 4) {
                swipeInfo = getControllerSwipeEvent(sharmemKeys[1], sharmemKeys[0], 0);
            } else {
                swipeInfo = getSwipeDirection(sharmemKeys[1], sharmemKeys[0], 0);
            }
            int region = getSwipeRegion(sharmemKeys[4], sharmemKeys[1], sharmemKeys[0]);

            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 4 + 1; j++) {
                    unityKeyEventsDouble[i * (4 + 1) + j] = doubleKeyStates[i][j];
                }
            }
            // 134 / 2 - 2 = 65 and 134 / 2 - 1 = 66, the swipe and region slots of controller 0's
            // block.
            unityKeyEventsDouble[unityKeyEventsDouble.length / 2 - 2] = swipeInfo;
            unityKeyEventsDouble[unityKeyEventsDouble.length / 2 - 1] = region;

            if ((msCVService != null) && msIsBinded && sharmemBuffer != null) {
                // Controller 1's slots are controller 0's plus 128: slot 27 + 128 = 155 becomes
                // entry 0 and slot 26 + 128 = 154 entry 1.
                sharmemKeys[0] = sharmemBuffer.getInt(155 * 4);
                sharmemKeys[1] = sharmemBuffer.getInt(154 * 4);
                sharmemKeys[2] = sharmemBuffer.getInt(156 * 4);
                sharmemKeys[3] = sharmemBuffer.getInt(157 * 4);
                sharmemKeys[4] = sharmemBuffer.getInt(158 * 4);
                sharmemKeys[5] = 0;
                sharmemKeys[6] = 0;
                sharmemKeys[7] = sharmemBuffer.getInt(159 * 4);
                sharmemKeys[8] = sharmemBuffer.getInt(160 * 4);
                sharmemKeys[9] = sharmemBuffer.getInt(161 * 4);
                sharmemKeys[10] = sharmemBuffer.getInt(162 * 4);
                sharmemKeys[11] = sharmemBuffer.getInt(163 * 4);
                sharmemKeys[12] = sharmemBuffer.getInt(164 * 4);
            }
            if (sharmemKeys[7] > 170) {
                sharmemKeys[7] = 1;
            } else {
                sharmemKeys[7] = 0;
            }
            // doubleKeyStates is cleared again so controller 0's edges do not leak into controller
            // 1's block.
            for (int[] array : doubleKeyStates) {
                Arrays.fill(array, 0);
            }
            for (int i = 0; i < sharmemKeys.length; i++) {
                doubleKeyStates[i][0] = sharmemKeys[i];

                if ((i == 0) || (i == 1) || (i == sharmemKeys.length - 1 - 4)) {
                    continue;
                }

                // History and timer row 1 are used, shared with getControllerKeyEventUnityExt for
                // serial numbers other than 0.
                doubleKeyStates[i][1] = lastKeyStates[1][i] == 0 && sharmemKeys[i] == 1 ? 1 : 0;
                doubleKeyStates[i][2] = lastKeyStates[1][i] == 1 && sharmemKeys[i] == 0 ? 1 : 0;
                if (doubleKeyStates[i][1] == 1) {
                    pressTimes[1][i] = System.currentTimeMillis();
                }
                long endTime = System.currentTimeMillis();
                if (doubleKeyStates[i][2] == 1 && pressTimes[1][i] != 0
                        && endTime - pressTimes[1][i] < 500) {
                    pressTimes[1][i] = 0;
                    doubleKeyStates[i][4] = 1;

                } else if (doubleKeyStates[i][2] == 1 && pressTimes[1][i] == 0) {
                    pressTimes[1][i] = 0;
                    doubleKeyStates[i][2] = 1;
                }
                if (pressTimes[1][i] != 0 && endTime - pressTimes[1][i] >= 500) {
                    doubleKeyStates[i][3] = 1;
                    pressTimes[1][i] = 0;
                }
            }
            // Controller 1's raw values become its previous state for the next call.
            System.arraycopy(sharmemKeys, 0, lastKeyStates[1], 0, sharmemKeys.length);

            swipeInfo = -1;
            // Helper 1 is used by the rocker detector, or helper 3 through getSwipeDirection.
            if (deviceMode == 4) {
                swipeInfo = getControllerSwipeEvent(sharmemKeys[1], sharmemKeys[0], 1);
            } else {
                swipeInfo = getSwipeDirection(sharmemKeys[1], sharmemKeys[0], 1);
            }
            region = getSwipeRegion(sharmemKeys[4], sharmemKeys[1], sharmemKeys[0]);


            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 4 + 1; j++) {
                    // Offset 67 places controller 1's key 0 value at 67 and its last key's click
                    // at 67 + 64 = 131.
                    unityKeyEventsDouble[i * (4 + 1) + j + 67] = doubleKeyStates[i][j];
                }
            }
            // Slots 132 and 133 carry controller 1's swipe and region.
            unityKeyEventsDouble[unityKeyEventsDouble.length - 2] = swipeInfo;
            unityKeyEventsDouble[unityKeyEventsDouble.length - 1] = region;
        } else {
            // getControllerKeyEventUnityExt returns one shared array, so controller 0's result is
            // copied out before the call for controller 1 overwrites it.
            int[] firstControllerEvents = getControllerKeyEventUnityExt(0);
            System.arraycopy(firstControllerEvents, 0, unityKeyEventsDouble, 0,
                    firstControllerEvents.length);
            int[] secondControllerEvents = getControllerKeyEventUnityExt(1);
            System.arraycopy(secondControllerEvents, 0, unityKeyEventsDouble,
                    firstControllerEvents.length,
                    secondControllerEvents.length);
        }
        // The same static array is returned on each call, so callers must copy it before calling
        // again.
        return unityKeyEventsDouble;
    }

    /**
     * get controller's sensor state, read from the shared memory when it is used.
     * @param serialNum
     * @return float[]
     */
    public static float[] getControllerSensorStateBySharmem(int serialNum) {
        // Zeroing comes first, so a serialNum other than 0 or 1 returns seven zeros. After a
        // fallback call the cache may be the service's earlier array, which this line then zeroes.
        Arrays.fill(sensorStateCache, 0f);

        // This branch checks only useSharmem and the buffer, not the service binding.
        if (useSharmem && sharmemBuffer != null) {
            if (serialNum == 0) {
                // Entries 0 to 3 come from slots 15, 16, 17 and 14, and entries 4 to 6 from slots
                // 11 to 13.
                sensorStateCache[0] = sharmemBuffer.getFloat(15 * 4);
                sensorStateCache[1] = sharmemBuffer.getFloat(16 * 4);
                sensorStateCache[2] = sharmemBuffer.getFloat(17 * 4);
                sensorStateCache[3] = sharmemBuffer.getFloat(14 * 4);
                sensorStateCache[4] = sharmemBuffer.getFloat(11 * 4);
                sensorStateCache[5] = sharmemBuffer.getFloat(12 * 4);
                sensorStateCache[6] = sharmemBuffer.getFloat(13 * 4);
            } else if (serialNum == 1) {
                // Controller 1 reads the same pattern 128 slots higher: 143, 144, 145, 142, then
                // 139 to 141.
                sensorStateCache[0] = sharmemBuffer.getFloat(143 * 4);
                sensorStateCache[1] = sharmemBuffer.getFloat(144 * 4);
                sensorStateCache[2] = sharmemBuffer.getFloat(145 * 4);
                sensorStateCache[3] = sharmemBuffer.getFloat(142 * 4);
                sensorStateCache[4] = sharmemBuffer.getFloat(139 * 4);
                sensorStateCache[5] = sharmemBuffer.getFloat(140 * 4);
                sensorStateCache[6] = sharmemBuffer.getFloat(141 * 4);
            }
        } else  if (serialNum == 0) {
            // The fallback replaces the cache reference with the service's array, or with a fresh
            // seven-zero array when unbound.
            sensorStateCache = getControllerSensorState(0);
        } else if (serialNum == 1) {
            sensorStateCache = getControllerSensorState(1);
        }
        return sensorStateCache;
    }

    /**
     * get controller's sensor state with head data, read from the shared memory when it is used.
     * @param serialNum
     * @param headData head data
     * @return float[]
     */

    public static float[] getControllerSensorStateBySharmem(int serialNum, float[] headData) {
        // As in the one-argument form, a serialNum other than 0 or 1 leaves seven zeros.
        Arrays.fill(sensorStateFixedCache, 0f);

        if (useSharmem && sharmemBuffer != null) {
            // Slot 21 is subtracted from index 5, which is also shifted by headData[5] * 1000.
            // Example: slot 12 = 100, headData[5] = 0.02 and slot 21 = 16 give 100 + 20 - 16 = 104.
            // Here headData needs at least six values, and unlike
            // getControllerDataInfoBySharmem(float[]) no null default applies.
            float preTime = sharmemBuffer.getFloat(21 * 4);
            if (serialNum == 0) {
                // Only index 5 differs from the one-argument form; the other six values come from
                // the same slots.
                sensorStateFixedCache[0] = sharmemBuffer.getFloat(15 * 4);
                sensorStateFixedCache[1] = sharmemBuffer.getFloat(16 * 4);
                sensorStateFixedCache[2] = sharmemBuffer.getFloat(17 * 4);
                sensorStateFixedCache[3] = sharmemBuffer.getFloat(14 * 4);
                sensorStateFixedCache[4] = sharmemBuffer.getFloat(11 * 4);
                sensorStateFixedCache[5] = sharmemBuffer.getFloat(12 * 4) + headData[5] * 1000
                        - preTime;
                sensorStateFixedCache[6] = sharmemBuffer.getFloat(13 * 4);

            } else if (serialNum == 1) {
                // Controller 1 reads 128 slots higher, with index 5 from slot 140 corrected the
                // same way.
                sensorStateFixedCache[0] = sharmemBuffer.getFloat(143 * 4);
                sensorStateFixedCache[1] = sharmemBuffer.getFloat(144 * 4);
                sensorStateFixedCache[2] = sharmemBuffer.getFloat(145 * 4);
                sensorStateFixedCache[3] = sharmemBuffer.getFloat(142 * 4);
                sensorStateFixedCache[4] = sharmemBuffer.getFloat(139 * 4);
                sensorStateFixedCache[5] = sharmemBuffer.getFloat(140 * 4) + headData[5] * 1000
                        - preTime;
                sensorStateFixedCache[6] = sharmemBuffer.getFloat(141 * 4);
            }
        } else if (serialNum == 0) {
            // Without shared memory, headData is passed to the service instead.
            sensorStateFixedCache = getControllerSensorState(0, headData);
        } else if (serialNum == 1) {
            sensorStateFixedCache = getControllerSensorState(1, headData);
        }
        return sensorStateFixedCache;
    }

    /**
     * get both controllers' fixed and current sensor states,
     * read from the shared memory when it is used.
     * @return float[]
     */
    public static float[] getControllerDataInfoBySharmem() {
        // Returns zeros when useSharmem is set but the service is unbound or no buffer is mapped.
        Arrays.fill(sensorDataInfo, 0f);

        if (useSharmem) {
            if ((msCVService != null) && msIsBinded && sharmemBuffer != null) {
                // Four seven-value blocks, each read as base + 4, + 5, + 6, + 3, then base, + 1, +
                // 2; bases 1, 11, 129 and 139 fill indexes 0, 7, 14 and 21.
                sensorDataInfo[0] = sharmemBuffer.getFloat(5 * 4);
                sensorDataInfo[1] = sharmemBuffer.getFloat(6 * 4);
                sensorDataInfo[2] = sharmemBuffer.getFloat(7 * 4);
                sensorDataInfo[3] = sharmemBuffer.getFloat(4 * 4);
                sensorDataInfo[4] = sharmemBuffer.getFloat(1 * 4);
                sensorDataInfo[5] = sharmemBuffer.getFloat(2 * 4);
                sensorDataInfo[6] = sharmemBuffer.getFloat(3 * 4);
                sensorDataInfo[7] = sharmemBuffer.getFloat(15 * 4);
                sensorDataInfo[8] = sharmemBuffer.getFloat(16 * 4);
                sensorDataInfo[9] = sharmemBuffer.getFloat(17 * 4);
                sensorDataInfo[10] = sharmemBuffer.getFloat(14 * 4);
                sensorDataInfo[11] = sharmemBuffer.getFloat(11 * 4);
                sensorDataInfo[12] = sharmemBuffer.getFloat(12 * 4);
                sensorDataInfo[13] = sharmemBuffer.getFloat(13 * 4);
                // The controller 1 blocks use the controller 0 slots plus 128.
                sensorDataInfo[14] = sharmemBuffer.getFloat(133 * 4);
                sensorDataInfo[15] = sharmemBuffer.getFloat(134 * 4);
                sensorDataInfo[16] = sharmemBuffer.getFloat(135 * 4);
                sensorDataInfo[17] = sharmemBuffer.getFloat(132 * 4);
                sensorDataInfo[18] = sharmemBuffer.getFloat(129 * 4);
                sensorDataInfo[19] = sharmemBuffer.getFloat(130 * 4);
                sensorDataInfo[20] = sharmemBuffer.getFloat(131 * 4);
                sensorDataInfo[21] = sharmemBuffer.getFloat(143 * 4);
                sensorDataInfo[22] = sharmemBuffer.getFloat(144 * 4);
                sensorDataInfo[23] = sharmemBuffer.getFloat(145 * 4);
                sensorDataInfo[24] = sharmemBuffer.getFloat(142 * 4);
                sensorDataInfo[25] = sharmemBuffer.getFloat(139 * 4);
                sensorDataInfo[26] = sharmemBuffer.getFloat(140 * 4);
                sensorDataInfo[27] = sharmemBuffer.getFloat(141 * 4);
            }

        } else  {
            // The fallback fills the same four blocks in order: fixed state 0, state 0, fixed
            // state 1, state 1. Offsets are sums of the earlier lengths, so seven-value arrays
            // start at 0, 7, 14 and 21; longer service arrays would overflow the 28 slots and
            // throw.
            float[] leftFixedState = getControllerFixedSensorState(0);
            System.arraycopy(leftFixedState, 0, sensorDataInfo, 0, leftFixedState.length);
            //leftSensor state
            float[] leftState = getControllerSensorState(0);
            System.arraycopy(leftState, 0, sensorDataInfo, leftFixedState.length,
                leftState.length);

            float[] rightFixedState = getControllerFixedSensorState(1);
            System.arraycopy(rightFixedState, 0, sensorDataInfo,
                leftFixedState.length + leftState.length, rightFixedState.length);

            float[] rightState = getControllerSensorState(1);
            System.arraycopy(rightState, 0, sensorDataInfo,
                leftFixedState.length + leftState.length + rightFixedState.length,
                rightState.length);

        }

        return sensorDataInfo;

    }

    /**
     * get controller's fixed sensor state
     * @param serialNum
     * @return float[]
     */
    public static float[] getControllerFixedSensorState(int serialNum) {
        // Falls back to a fresh seven-zero array when unbound or on a failed call.
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerFixedSensorState(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[] {0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * get both controllers' fixed and current sensor states with head data,
     * read from the shared memory when it is used.
     * @param headData head data, a default is used when null.
     * @return return the sensor state array
     */

    public static float[] getControllerDataInfoBySharmem(float[] headData) {
        // Zeros are returned when useSharmem is set but the service is unbound or no buffer is
        // mapped.
        Arrays.fill(sensorDataCache, 0f);

        if (useSharmem) {
            if ((msCVService != null) && msIsBinded && (sharmemBuffer != null)) {
                float offset = 0f;
                // A null headData becomes {1, 0, 0, 0, 0, 0, 0}. Then headData[5] is 0, and the
                // corrections at indexes 12 and 26 reduce to subtracting slot 21.
                if (headData == null) {
                    headData = new float[] {1f, 0f, 0f, 0f, 0f, 0f, 0f};
                }
                // Slot 21 is read once and applied to both controllers' index 5 values, at 12 and
                // 26.
                offset = sharmemBuffer.getFloat(21 * 4);
                sensorDataCache[0] = sharmemBuffer.getFloat(5 * 4);
                sensorDataCache[1] = sharmemBuffer.getFloat(6 * 4);
                sensorDataCache[2] = sharmemBuffer.getFloat(7 * 4);
                sensorDataCache[3] = sharmemBuffer.getFloat(4 * 4);
                sensorDataCache[4] = sharmemBuffer.getFloat(1 * 4);
                sensorDataCache[5] = sharmemBuffer.getFloat(2 * 4);
                sensorDataCache[6] = sharmemBuffer.getFloat(3 * 4);
                sensorDataCache[7] = sharmemBuffer.getFloat(15 * 4);
                sensorDataCache[8] = sharmemBuffer.getFloat(16 * 4);
                sensorDataCache[9] = sharmemBuffer.getFloat(17 * 4);
                sensorDataCache[10] = sharmemBuffer.getFloat(14 * 4);
                sensorDataCache[11] = sharmemBuffer.getFloat(11 * 4);
                // Same correction as the two-argument getControllerSensorStateBySharmem: slot 12
                // plus headData[5] × 1000 minus slot 21.
                sensorDataCache[12] = sharmemBuffer.getFloat(12 * 4) + headData[5] * 1000 - offset;
                sensorDataCache[13] = sharmemBuffer.getFloat(13 * 4);
                sensorDataCache[14] = sharmemBuffer.getFloat(133 * 4);
                sensorDataCache[15] = sharmemBuffer.getFloat(134 * 4);
                sensorDataCache[16] = sharmemBuffer.getFloat(135 * 4);
                sensorDataCache[17] = sharmemBuffer.getFloat(132 * 4);
                sensorDataCache[18] = sharmemBuffer.getFloat(129 * 4);
                sensorDataCache[19] = sharmemBuffer.getFloat(130 * 4);
                sensorDataCache[20] = sharmemBuffer.getFloat(131 * 4);
                sensorDataCache[21] = sharmemBuffer.getFloat(143 * 4);
                sensorDataCache[22] = sharmemBuffer.getFloat(144 * 4);
                sensorDataCache[23] = sharmemBuffer.getFloat(145 * 4);
                sensorDataCache[24] = sharmemBuffer.getFloat(142 * 4);
                sensorDataCache[25] = sharmemBuffer.getFloat(139 * 4);
                sensorDataCache[26] = sharmemBuffer.getFloat(140 * 4) + headData[5] * 1000 - offset;
                sensorDataCache[27] = sharmemBuffer.getFloat(141 * 4);
            }


        } else  {
            //left Controller
            float[] leftFixedState = getControllerFixedSensorState(0);
            // In this branch headData goes to the service unchanged, null included; the default
            // above applies only to the shared-memory branch.
            System.arraycopy(leftFixedState, 0, sensorDataCache, 0, leftFixedState.length);
            //leftSensor state
            float[] leftState = getControllerSensorState(0, headData);
            System.arraycopy(leftState, 0, sensorDataCache, leftFixedState.length,
                leftState.length);

            //right Controller
            float[] rightFixedState = getControllerFixedSensorState(1);
            System.arraycopy(rightFixedState, 0, sensorDataCache,
                leftFixedState.length + leftState.length, rightFixedState.length);
            //rightSensor state
            float[] rightState = getControllerSensorState(1, headData);
            System.arraycopy(rightState, 0, sensorDataCache,
                leftFixedState.length + leftState.length + rightFixedState.length,
                rightState.length);

        }
        return sensorDataCache;
    }

    /**
     * get controller's sensor data with head data
     * @param serialNum
     * @param headData head data
     * @return float[]
     */
    public static float[] getControllerSensorState(int serialNum, float[] headData) {
        if (msCVService != null && msIsBinded) {
            try {
                // headData is forwarded as given; a fresh seven-zero array is the fallback.
                return msCVService.getControllerSensorData(serialNum, headData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[] {0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * get controller's touch events: three values per touch key (value, down, up).
     * @param index
     * @return int[]
     */
    public static int[] getControllerTouchEvent(int index) {
        // When unbound or the call fails this stays a one-element {0}, so only touch key 0 is
        // updated below; the other keys report zeros while their previous values stay as they
        // were.
        int[] touchValues = {0};
        if (msCVService != null && msIsBinded) {
            try {
                // A service array longer than five values would overrun touchStates and
                // lastTouchValues.
                touchValues = msCVService.getControllerTouchValue(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Controllers 0 and 1 keep separate arrays; any other index still calls the service but
        // returns a fresh array of 15 zeros.
        if (index == 0) {
            Arrays.fill(touchEvents, 0);
            for (int[] array : touchStates) {
                Arrays.fill(array, 0);
            }
            for (int i = 0; i < touchValues.length; i++) {
                touchStates[i][0] = touchValues[i];
                // Down edge when the previous value was 0 and this one is 1; up edge for 1 to 0.
                // Example: previous {0,1,0,0,0} and now {1,1,0,0,0} give a down edge for key 0 and
                // no edge for key 1.
                touchStates[i][1] = (lastTouchValues[i] == 0
                        && touchValues[i] == 1) ? 1 : 0;
                touchStates[i][2] = (lastTouchValues[i] == 1
                        && touchValues[i] == 0) ? 1 : 0;
            }
            // This frame's values become the previous ones for the next call.
            System.arraycopy(touchValues, 0, lastTouchValues, 0, touchValues.length);
            for (int i = 0; i < touchValues.length; i++) {
                for (int j = 0; j < 3; j++) {
                    // Key i, state j lands at i × 3 + j.
                    touchEvents[i * 3 + j] = touchStates[i][j];
                }
            }
            // The static array is returned; callers must copy it before the next call.
            return touchEvents;
        } else if (index == 1) {
            Arrays.fill(touchEventsSecond, 0);
            for (int[] array : touchStatesSecond) {
                Arrays.fill(array, 0);
            }
            // Same edge rules as controller 0, against controller 1's own previous values.
            for (int i = 0; i < touchValues.length; i++) {
                touchStatesSecond[i][0] = touchValues[i];
                touchStatesSecond[i][1] = (lastTouchValuesSecond[i] == 0
                        && touchValues[i] == 1) ? 1 : 0;
                touchStatesSecond[i][2] = (lastTouchValuesSecond[i] == 1
                        && touchValues[i] == 0) ? 1 : 0;
            }
            System.arraycopy(touchValues, 0, lastTouchValuesSecond, 0, touchValues.length);
            for (int i = 0; i < touchValues.length; i++) {
                for (int j = 0; j < 3; j++) {
                    touchEventsSecond[i * 3 + j] = touchStatesSecond[i][j];
                }
            }
            // The static array for controller 1 is returned and overwritten by its next call.
            return touchEventsSecond;
        }

        return new int[15];
    }

    /**
     * Return the touchpad region (1 to 4) of a pressed touch position, 0 for none.
     * @param pressed 0 when the touchpad is not pressed
     * @param x
     * @param y
     * @return region
     */
    private static int getSwipeRegion(int pressed, int x, int y) {
        // A zero pressed flag short-circuits to 0.
        if (pressed == 0) {
            return 0;
        }
        // Coordinates are treated as 0 to 255 and tested in order high x (1), low x (2), low y
        // (3), high y (4); shared borders go to the first match, so x 172, y 82 gives 1. A centre
        // point such as 120, 120 or any corner matches none and gives 0.
        if (x >= 172 && x <= 255 && y >= 82 && y <= 172) {
            return 1;
        }
        if (x >= 0 && x <= 82 && y >= 82 && y <= 172) {
            return 2;
        }
        if (x >= 82 && x <= 172 && y >= 0 && y <= 82) {
            return 3;
        }
        if (x >= 82 && x <= 172 && y >= 172 && y <= 255) {
            return 4;
        }
        return 0;
    }

    /**
     * Detect a quick swipe on the touchpad once the touch is released.
     * @param x
     * @param y
     * @param index controller index, uses the swipe helpers after the first two
     * @return 1 to 4 for the swipe direction, 0 for none
     */
    private static int getSwipeDirection(int x, int y, int index) {
        // index must be 0 or 1; it selects helper 2 or 3, leaving helpers 0 and 1 to
        // getControllerSwipeEvent.
        Utils.SwipeDataHelper helper = swipeHelpers[index + 2];
        int states = 0;
        helper.touchPosition.x = x;
        helper.touchPosition.y = y;
        // A non-zero position means the pad is touched; the first touched poll starts the clock
        // and records the down position, later ones only move the up position.
        if (!helper.touchPosition.isZeroValue()) {
            if (!helper.touchClock) {
                helper.startTime = System.currentTimeMillis();
                helper.touchDownPosition.x = x;
                helper.touchDownPosition.y = y;
                helper.touchClock = true;
            }
            helper.touchUpPosition.x = x;
            helper.touchUpPosition.y = y;
        } else {
            // A zero position is taken as the release, and the swipe is judged then.
            helper.endTime = System.currentTimeMillis();
            // Only touches released within 270 ms of their start count; slower ones return 0 but
            // still reset the helper.
            if (helper.endTime - helper.startTime <= 270) {
                helper.swipeData = helper.touchUpPosition.sub(helper.touchDownPosition);
                // Both axes must move more than 10 units before the direction flags are updated,
                // so a movement of 30 by 5 leaves them unchanged.
                if (Math.abs(helper.swipeData.x) > 10 && Math.abs(helper.swipeData.y) > 10) {
                    // The ratio is taken without its sign. dx 20, dy 40 gives 2.0 (at least
                    // 1.732), sets isHorizontal, and returns 4 since dy > 0. dx -20, dy 40 gives
                    // the same, and also returns 4.
                    if (Math.abs((float) helper.swipeData.y / helper.swipeData.x) >= 1.732) {
                        helper.isVertical = false;
                        helper.isHorizontal = true;
                    } else {
                        helper.isVertical = true;
                        helper.isHorizontal = false;
                    }
                }
                // isVertical picks the sign of x, positive giving 1 and negative 2; isHorizontal
                // picks the sign of y, positive giving 4 and negative 3. Example: dx 30, dy 20
                // gives a ratio of about 0.67, below 1.732, so isVertical is set and 30 > 0
                // returns 1.
                if (helper.swipeData.x > 0f && helper.isVertical) {
                    states = 1;
                } else if (helper.swipeData.x < 0f && helper.isVertical) {
                    states = 2;
                } else if (helper.swipeData.y > 0f && helper.isHorizontal) {
                    states = 4;
                } else if (helper.swipeData.y < 0f && helper.isHorizontal) {
                    states = 3;
                }
            }
            // Reset after each release, whether or not a swipe was reported, so the next touch
            // starts a fresh clock.
            helper.reset();
        }
        return states;
    }

    /**
     * get the swipe direction of a rocker-like touch.
     * @param x
     * @param y
     * @param index
     * @return 1 to 4 for the direction, 0 for none
     */
    public static int getControllerSwipeEvent(int x, int y, int index) {
        int states = 0;
        swipeHelpers[index].touchPosition.x = x;
        swipeHelpers[index].touchPosition.y = y;
        // A zero position is the release. The latched direction is returned only if the touch
        // lasted at most 500 ms and its down position was non-zero; the helper is then reset.
        if (swipeHelpers[index].touchPosition.isZeroValue()) {
            swipeHelpers[index].endTime = System.currentTimeMillis();
            states = swipeHelpers[index].endTime - swipeHelpers[index].startTime
                    <= 500 && !swipeHelpers[index].touchDownPosition.isZeroValue()
                    ? swipeHelpers[index].swipeDirectionState : 0;
            swipeHelpers[index].reset();
        } else {
            // The first touched poll records the start time and the down position.
            if (!swipeHelpers[index].touchClock) {
                swipeHelpers[index].startTime = System.currentTimeMillis();
                swipeHelpers[index].touchDownPosition.x = x;
                swipeHelpers[index].touchDownPosition.y = y;
                swipeHelpers[index].touchClock = true;
            }
            swipeHelpers[index].touchUpPosition.x = x;
            swipeHelpers[index].touchUpPosition.y = y;
            // Edge bands are tested in order: y at least 225 gives 4, y at most 30 gives 3, x at
            // least 225 gives 1, x at most 30 gives 2. A corner such as x 240, y 240 gives 4
            // because y is tested first.
            if (swipeHelpers[index].touchUpPosition.y >= 225) {
                swipeHelpers[index].swipeDirectionState = 4;
                swipeHelpers[index].rockerState = true;
            } else if (swipeHelpers[index].touchUpPosition.y <= 30) {
                swipeHelpers[index].swipeDirectionState = 3;
                swipeHelpers[index].rockerState = true;
            } else if (swipeHelpers[index].touchUpPosition.x >= 225) {
                swipeHelpers[index].swipeDirectionState = 1;
                swipeHelpers[index].rockerState = true;
            } else if (swipeHelpers[index].touchUpPosition.x <= 30) {
                swipeHelpers[index].swipeDirectionState = 2;
                swipeHelpers[index].rockerState = true;
            } else if (!swipeHelpers[index].rockerState) {
                swipeHelpers[index].swipeDirectionState = 0;
            }
            // rtime counts down by 0.015 per touched poll; once set back to 0.5 it next reaches
            // zero on the 34th poll (0.5 - 34 × 0.015 = -0.01), giving a repeat event.
            swipeHelpers[index].rtime -= 0.015f;
            if (swipeHelpers[index].rtime <= 0) {
                // The repeat reports the band of the current position, not the latched direction,
                // so a touch back in the middle yields 0 here.
                swipeHelpers[index].rtime = 0.5f;
                if (swipeHelpers[index].touchUpPosition.y >= 225) {
                    states = 4;
                } else if (swipeHelpers[index].touchUpPosition.y <= 30) {
                    states = 3;
                } else if (swipeHelpers[index].touchUpPosition.x >= 225) {
                    states = 1;
                } else if (swipeHelpers[index].touchUpPosition.x <= 30) {
                    states = 2;
                }
            }
        }
        return states;
    }

    /**
     * turn up the music volume
     * @param context
     */

    public static void turnUpVolume(Context context) {
        // The first context seen creates the cached AudioManager; later contexts are ignored.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Log.d(TAG, " Volume Up ");
            // Raises the music stream by one step and plays the platform's feedback sound.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }

    }

    /**
     * turn down the music volume
     *<p>调低音量<p>
     * @param context
     */
    public static void turnDownVolume(Context context) {
        // Shares the cached AudioManager with turnUpVolume; only the first context seen is used.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Log.d(TAG, " Volume Down ");
            // Lowers the music stream by one step and plays the platform's feedback sound.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }

    /**
     * get controller's pose state status, read from the shared memory when it is used.
     * @param serialNum
     * @return int
     */
    public static int getControllerSensorStatusBySharmem(int serialNum) {
        // The shared-memory branch needs a binding and useSharmem but reads sharmemBuffer
        // directly, so useSharmem must be true only while the buffer is mapped.
        if ((ControllerClient.msCVService != null)
                && msIsBinded && useSharmem) {
            if (serialNum == 0) {
                // Slot 18 for controller 0 and slot 18 + 128 = 146 for controller 1; any other
                // serialNum gives -1.
                return sharmemBuffer.getInt(18 * 4);
            } else if (serialNum == 1) {
                return sharmemBuffer.getInt(146 * 4);
            } else {
                return -1;
            }
        } else {
            if (ControllerClient.msCVService != null && msIsBinded && !useSharmem) {
                try {
                    // Reached only when useSharmem is false, so the status comes from the service
                    // call.
                    return msCVService.getCtrlerPoseStateStatus(serialNum);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * get controller's IMU data quality
     * @param serialNum
     * @return ImuDataQuality, null if unavailable
     */
    public static ImuDataQuality getControllerImuDataQuality(int serialNum) {

        if (ControllerClient.msCVService != null && msIsBinded) {
            try {
                // Null stands for unbound or failed, so callers must check before using the
                // result.
                return msCVService.getControllerImuDataQuality(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * get controller's linear velocity
     * @param serialNum
     * @return float[]
     */
    public static float[] getControllerLinearVelocity(int serialNum) {
        if (ControllerClient.msCVService != null && msIsBinded) {
            try {
                // Three zeros are returned both when unbound and on a failed call; only the
                // unbound case is logged.
                return msCVService.getControllerLinearVelocity(serialNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get LinearVelocity cause CvService not binded.");
        }
        return new float[] {0f, 0f, 0f};
    }

    /**
     * show Launcher window
     */
    public static void startLauncher() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        // ACTION_MAIN with CATEGORY_HOME resolves to the home launcher.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // A copy of the home intent carries the extra, leaving homeIntent itself unchanged.
        Intent intent = new Intent(homeIntent);
        intent.putExtra(EXTRA_FROM_HOME_KEY, true);
        // mContext is whatever bindControllerService or unbindControllerService last stored; if
        // neither has run, this throws NullPointerException.
        mContext.startActivity(intent);
    }
}
