/*
 * Finds displays through DisplayManager, reading each display's type by reflection, and finds the
 * focused stack's display by reflection on the activity manager. The built-in display is the first
 * display of type TYPE_BUILT_IN. The shell display is a TYPE_VIRTUAL display named
 * SHELL_DISPLAY_NAME. The id lookups return fallback values instead of null, which
 * AppUtils.startIntentSmart compares against the caller's display.
 */
package com.cyvarel.loginpaysdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    public static final String SHELL_ID = "277f1a09-b88d-4d1e-8716-796f114d09cd";

    public static final String SHELL_DISPLAY_NAME = "PvrShellDisplay";

    /**
     * Compared against the int that Display.getType returns through getDisplayType.
     */
    public static final int TYPE_UNKNOWN = 0x0;

    public static final int TYPE_BUILT_IN = 0x1;

    public static final int TYPE_HDMI = 0x2;

    public static final int TYPE_WIFI = 0x3;

    public static final int TYPE_OVERLAY = 0x4;

    public static final int TYPE_VIRTUAL = 0x5;

    /**
     * getType is looked up by reflection. Any failure returns TYPE_UNKNOWN, so that display
     * matches neither type search below.
     */
    public static int getDisplayType(Display display) {
        int type = TYPE_UNKNOWN;
        try {
            Class clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getType");
            type = Integer.parseInt(String.valueOf(method.invoke(display)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static Display[] getDisplays(Context context) {
        DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplays();
    }

    /**
     * Walks getService, then getFocusedStackInfo, then reads the stackId and displayId fields, all
     * by reflection. Any missing method or field returns 0, and stackId is read only for the log
     * line.
     */
    public static int getFocusedStackDisplayId(Context context) {
        int focusedStackDisplayId = 0;
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            Class activityManagerClass = activityManager.getClass();
            Method getService = activityManagerClass.getDeclaredMethod("getService");
            Object atmService = getService.invoke(activityManager);
            Class atmClass = atmService.getClass();
            Method getFocusedStackInfo = atmClass.getDeclaredMethod("getFocusedStackInfo");
            Object stack = getFocusedStackInfo.invoke(atmService);
            Field stackId = stack.getClass().getDeclaredField("stackId");
            int focusedStackId = stackId.getInt(stack);

            Field displayId = stack.getClass().getDeclaredField("displayId");
            focusedStackDisplayId = displayId.getInt(stack);
            Log.i("AppUtils", "focusedStackId = " + focusedStackId + ", focusedStackDisplayId = " + focusedStackDisplayId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AppUtils", "getFocusedStackDisplayId exception!");
        }
        return focusedStackDisplayId;
    }

    /**
     * Returns null when no display reports TYPE_BUILT_IN, whereas getBuiltInDisplayId falls back
     * to DEFAULT_DISPLAY.
     */
    public static Display getBuiltInDisplay(Context context) {
        Display[] displays = getDisplays(context);
        for (Display display : displays) {
            if (getDisplayType(display) == TYPE_BUILT_IN) {
                return display;
            }
        }
        return null;
    }

    public static int getBuiltInDisplayId(Context context) {
        int displayId = Display.DEFAULT_DISPLAY;
        Display[] displays = getDisplays(context);
        for (Display display : displays) {
            if (getDisplayType(display) == TYPE_BUILT_IN) {
                displayId = display.getDisplayId();
                break;
            }
        }
        return displayId;
    }

    public static Display getShellDisplay(Context context) {
        Display ret = null;
        Display[] displays = getDisplays(context);
        for (Display display : displays) {
            if (getDisplayType(display) == TYPE_VIRTUAL) {
                String name = display.getName();
                if (SHELL_DISPLAY_NAME.equals(name)) {
                    ret = display;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns -1 when no virtual display carries the shell name, and no valid display id equals
     * that value.
     */
    public static int getShellDisplayId(Context context) {
        int id = -1;
        Display[] displays = getDisplays(context);
        for (Display display : displays) {
            if (getDisplayType(display) == TYPE_VIRTUAL) {
                String name = display.getName();
                if (SHELL_DISPLAY_NAME.equals(name)) {
                    id = display.getDisplayId();
                    break;
                }
            }
        }
        return id;
    }
}
