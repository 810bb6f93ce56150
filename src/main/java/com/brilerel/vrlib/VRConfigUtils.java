/*
 * Wraps the runtime's integer configs as typed getters and keeps one saved pair of CPU and GPU
 * levels. Every getter reads its config anew through QuasavexSDK.GetIntConfig, with nothing
 * cached. The level state is static, so it is shared by the whole process.
 */
package com.brilerel.vrlib;

/**
 * The VR runtime's settings, read through QuasavexSDK.GetIntConfig by the ids below, and the CPU
 * and GPU levels that a pause saves and a resume restores.
 */
public class VRConfigUtils {
    public static final int CONFIG_VR9 = 40;
    public static final int CONFIG_PHONE_HMD_MODE = 41;
    public static final int CONFIG_PHONE_MODE = 42;
    public static final int CONFIG_LAUNCH_APP_NO_HMD = 43;
    public static final int CONFIG_BRIGHTNESS_ADJUSTABLE = 44;
    public static final int CONFIG_ACTIVITY_ROTATION = 45;
    public static final int CONFIG_USE_RENDER_ANGLE = 46;
    public static final int CONFIG_RENDER_ANGLE = 47;
    public static final int CONFIG_SCREEN_SETUP_DIRECTION = 48;
    public static final int CONFIG_SINGLE_BUFFER = 49;
    public static final int CONFIG_BOUNDARY_DISABLE = 50;
    public static final int CONFIG_LOADING_ENABLE = 51;
    /** 0 is the built-in loading, 1 the app's own. */
    public static final int CONFIG_LOADING_TYPE = 52;
    public static final int CONFIG_WFD_ENABLE = 53;

    /**
     * Holds one saved pair and a flag; a second save before a restore overwrites the first pair.
     */
    private static int savedCpuLevel = 0;
    private static int savedGpuLevel = 0;
    private static boolean levelsSaved = false;

    private static boolean isOn(int id) {
        // Only exactly 1 counts as on; 0, 2 or -1 all read as off.
        return QuasavexSDK.GetIntConfig(id) == 1;
    }

    public static boolean isVR9() {
        return isOn(CONFIG_VR9);
    }

    public static boolean isPhoneHmdMode() {
        return isOn(CONFIG_PHONE_HMD_MODE);
    }

    public static boolean isPhoneMode() {
        return isOn(CONFIG_PHONE_MODE);
    }

    public static boolean isLaunchAppNoHmd() {
        return isOn(CONFIG_LAUNCH_APP_NO_HMD);
    }

    public static boolean isBrightnessAdjustable() {
        return isOn(CONFIG_BRIGHTNESS_ADJUSTABLE);
    }

    public static boolean isActivityRotationEnable() {
        return isOn(CONFIG_ACTIVITY_ROTATION);
    }

    public static boolean isUseRenderAngle() {
        return isOn(CONFIG_USE_RENDER_ANGLE);
    }

    /** 1, 2 and 3 stand for 90, 180 and 270 degrees. */
    public static int getRenderAngle() {
        return QuasavexSDK.GetIntConfig(CONFIG_RENDER_ANGLE);
    }

    /** In degrees. */
    public static int getScreenSetupDirection() {
        return QuasavexSDK.GetIntConfig(CONFIG_SCREEN_SETUP_DIRECTION);
    }

    public static int getSingleBuffer() {
        return QuasavexSDK.GetIntConfig(CONFIG_SINGLE_BUFFER);
    }

    public static void saveCpuGpuLevel() {
        savedCpuLevel = QuasavexSDK.GetCpuLevel();
        savedGpuLevel = QuasavexSDK.GetGpuLevel();
        levelsSaved = true;
    }

    public static void resetCpuGpuLevel() {
        // Drops both levels to 0 without touching the saved pair or the flag, so a later restore
        // still brings them back.
        QuasavexSDK.SetCpuLevel(0);
        QuasavexSDK.SetGpuLevel(0);
    }

    /**
     * Restores the levels that the last pause saved, once; without a save it does nothing.
     */
    public static void restoreCpuGpuLevel() {
        if (!levelsSaved) {
            return;
        }
        // For example, save reads CPU 2 and GPU 3, and reset sets both to 0. Restore then sets 2
        // and 3 and clears the flag, so a second restore does nothing.
        levelsSaved = false;
        QuasavexSDK.SetCpuLevel(savedCpuLevel);
        QuasavexSDK.SetGpuLevel(savedGpuLevel);
    }
}
