// Stand-in for the VR runtime's native bridge (renderer and device), which the device's VR
// runtime brings. It renders and tracks nothing: it keeps what the plug-in tells it so that the
// example and the tests can read it, and answers GetIntConfig from intConfigs, which a test or
// the example fills (an id that is not there reads 0).
package com.brilerel.vrlib;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class QuasavexSDK {
    /** True while the loading logo shows; the activity sets and clears it. */
    public static boolean isunitylogo = false;

    public static final Map<Integer, Integer> intConfigs = new HashMap<>();

    public static int cpuLevel;
    public static int gpuLevel;
    public static int msaa;
    public static boolean nativeInited;
    public static boolean deviceEnabled;
    public static boolean headTracking;
    public static boolean atwPaused;
    public static boolean boundarySetting;

    public static int GetIntConfig(int id) {
        Integer value = intConfigs.get(id);
        return value == null ? 0 : value;
    }

    public static void deInitConfigs() {
    }

    public static void SetCpuLevel(int level) {
        cpuLevel = level;
    }

    public static void SetGpuLevel(int level) {
        gpuLevel = level;
    }

    public static int GetCpuLevel() {
        return cpuLevel;
    }

    public static int GetGpuLevel() {
        return gpuLevel;
    }

    public static void setSingleBuffer(int flag) {
    }

    public static void isJavaService(boolean value) {
    }

    public static void isPhoneHmdType(boolean value) {
    }

    public static void nativeInit(Activity activity) {
        nativeInited = true;
    }

    public static void nativeRelease() {
        nativeInited = false;
    }

    public static void initPortalSdk(int msaaLevel) {
        msaa = msaaLevel;
    }

    public static void nativeEnableDevice() {
        deviceEnabled = true;
    }

    public static void nativeDisableDevice() {
        deviceEnabled = false;
    }

    public static void nativeawStartHeadTracker() {
        headTracking = true;
    }

    public static void nativeawStopHeadTracker() {
        headTracking = false;
    }

    public static void nativeDisplayAdded() {
    }

    public static void nativeDisplayRemoved() {
    }

    public static void PauseATWThread() {
        atwPaused = true;
    }

    public static void StartBoundarySetting(boolean isExclusiveScreen) {
        boundarySetting = true;
    }
}
