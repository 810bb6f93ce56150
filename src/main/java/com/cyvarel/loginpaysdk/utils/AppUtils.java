/*
 * Builds, resolves and launches intents, reads manifest meta-data, and routes launches either to a
 * VR shell or to a chosen display. Most launch and meta-data helpers resolve the intent with
 * queryIntentActivities and use only the first match; when nothing matches they log and return, or
 * return the caller's default. Meta-data lookups read the resolved activity's bundle before the
 * application's bundle. startIntentSmart ties these helpers together: it reads the app type and
 * PUI flag from the resolved activity, the vrshell launch property through SystemUtils and display
 * ids through DisplayUtils. It then hands the intent to the shell or starts it on a chosen
 * display.
 */
package com.cyvarel.loginpaysdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.List;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * The shell is whatever activity resolves this action. It is used both to start the shell and
     * to find which package receives shell broadcasts.
     */
    private static final String ACTION_VRSHELL = "pvr.intent.action.VRSHELL";

    private static final String ACTION_START_ACTIVITY = "pvr.intent.action.START_ACTIVITY";

    private static final String ACTION_LAUNCHER_SERVICE = "pvr.intent.action.LAUNCHER_SERVICE";

    private static final String LAUNCHER_PACKAGE = "com.pvr.launcher";

    /**
     * Extra key under which the caller's intent travels inside the shell, broadcast and
     * launcher-service intents.
     */
    private static final String EXTRA_INTENT = "intent";

    /**
     * Read as a string meta-data value and compared with APP_TYPE_VR. APP_TYPE_2D is used when the
     * key is absent.
     */
    private static final String META_APP_TYPE = "pvr.app.type";

    private static final String APP_TYPE_VR = "vr";

    private static final String APP_TYPE_2D = "2d";

    private static final String META_VRSHELL_MODE = "pvr.vrshell.mode";

    private static final int MODE_LAUNCHER = 0x0;

    private static final int MODE_VRSHELL = 0x1;

    /**
     * Read as int meta-data. Only a value equal to PUI_TRUE counts, and an absent key reads as
     * PUI_FALSE.
     */
    private static final String META_IS_PUI = "isPUI";

    private static final int PUI_FALSE = 0x0;

    private static final int PUI_TRUE = 0x1;

    /**
     * System property read in startIntentSmart. Only LAUNCH_VRSHELL_ON (1) forces shell routing,
     * and an absent or unreadable property reads as off.
     */
    private static final String PROP_LAUNCH_VRSHELL = "persist.pvr.launch.vrshell";

    private static final int LAUNCH_VRSHELL_OFF = 0x0;

    private static final int LAUNCH_VRSHELL_ON = 0x1;

    /**
     * Because CATEGORY_DEFAULT is added, only activities whose filters list that category can
     * match. That is the same set an implicit startActivity accepts.
     */
    public static Intent createActionIntent(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public static Intent createComponentIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        return intent;
    }

    /**
     * No category is added, so any ACTION_MAIN activity of the package can match, not only
     * launcher entries.
     */
    public static Intent createMainIntentForPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * Returns null instead of throwing when the package is not found; every caller in this class
     * checks for null.
     */
    public static PackageInfo getPackageInfoSafe(Context context, String packageName, int flags) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns 0 when the own-package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int result = 0x0;
        PackageInfo info = getPackageInfoSafe(context, context.getPackageName(), 0x0);
        if (info != null) {
            result = info.versionCode;
        }
        return result;
    }

    /**
     * "1.0" is used only when the lookup fails. A found package's versionName is returned as is.
     */
    public static String getVersionName(Context context) {
        String result = "1.0";
        PackageInfo info = getPackageInfoSafe(context, context.getPackageName(), 0x0);
        if (info != null) {
            result = info.versionName;
        }
        return result;
    }

    /**
     * MOVE_TASK_WITH_HOME places the home screen behind the moved task. Any Throwable, such as a
     * SecurityException, is only printed.
     */
    public static void moveTaskToFront(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int flags) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent, flags);
    }

    /**
     * Pins the caller's intent to the first resolved activity so the start goes to exactly that
     * component. This mutates the intent passed in. With no match, nothing is started and no
     * exception is raised.
     */
    public static void launchIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, 0x0);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return;
        }
        String packageName = resolveInfoList.get(0x0).activityInfo.packageName;
        String className = resolveInfoList.get(0x0).activityInfo.name;
        Log.i(TAG, "launchIntent{" + packageName + "/" + className + "}");
        intent.setClassName(packageName, className);
        // setFlags replaces every flag the caller had set instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public static void launchAction(Context context, String action) {
        launchIntent(context, createActionIntent(action));
    }

    public static void launchComponent(Context context, String packageName, String className) {
        launchIntent(context, createComponentIntent(packageName, className));
    }

    public static void launchPackage(Context context, String packageName) {
        launchIntent(context, createMainIntentForPackage(packageName));
    }

    /**
     * Resolves and pins the intent like launchIntent, then passes ActivityOptions carrying the
     * launch display id, which needs API 26 or later.
     */
    public static void launchIntentOnDisplay(Context context, Intent intent, int displayId) {
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, 0x0);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return;
        }
        String packageName = resolveInfoList.get(0x0).activityInfo.packageName;
        String className = resolveInfoList.get(0x0).activityInfo.name;
        Log.i(TAG, "launchIntent{" + packageName + "/" + className + "/" + displayId + "}");
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityOptions activityOptions = ActivityOptions.makeBasic();
        activityOptions.setLaunchDisplayId(displayId);
        context.startActivity(intent, activityOptions.toBundle());
    }

    public static void launchComponentOnDisplay(Context context, String packageName, String className, int displayId) {
        launchIntentOnDisplay(context, createComponentIntent(packageName, className), displayId);
    }

    /**
     * Takes an action string, not a package name, and launches the action's first CATEGORY_DEFAULT
     * match on the display.
     */
    public static void launchPackageOnDisplay(Context context, String action, int displayId) {
        launchIntentOnDisplay(context, createActionIntent(action), displayId);
    }

    public static void launchMainOnDisplay(Context context, String packageName, int displayId) {
        launchIntentOnDisplay(context, createMainIntentForPackage(packageName), displayId);
    }

    /**
     * Returns true only if getPackageInfo returns a result; a missing package prints the exception
     * and returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0x0);
            if (info != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DEFAULT counts as enabled because it means the manifest state applies, while the DISABLED
     * states return false. For a package that is not installed, getApplicationEnabledSetting
     * throws IllegalArgumentException.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        int setting = context.getPackageManager().getApplicationEnabledSetting(packageName);
        return (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static boolean isComponentEnabled(Context context, String packageName, String className) {
        ComponentName componentName = new ComponentName(packageName, className);
        int setting = context.getPackageManager().getComponentEnabledSetting(componentName);
        return (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * The && short-circuits, so isAppEnabled is only reached for installed packages and its throw
     * for unknown packages is avoided.
     */
    public static boolean isPackageUsable(Context context, String packageName) {
        return (isPackageInstalled(context, packageName) && isAppEnabled(context, packageName));
    }

    /**
     * Tests the FLAG_SYSTEM bit of the application flags; a missing package gives false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageInfo info = getPackageInfoSafe(context, packageName, 0x0);
        return (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
    }

    public static List<ResolveInfo> queryLauncherActivities(Context context, int flags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * Unlike createMainIntentForPackage, adds CATEGORY_LAUNCHER, so only launcher entry activities
     * of the package match.
     */
    public static List<ResolveInfo> queryLauncherActivitiesForPackage(Context context, String packageName, int flags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * ResolveInfo.filter is filled only when the query used GET_RESOLVED_FILTER; otherwise it is
     * null and the result is false.
     */
    public static boolean hasCategory(ResolveInfo info, String category) {
        if (info.filter == null) {
            return false;
        }
        Iterator<String> iterator = info.filter.categoriesIterator();
        while (iterator.hasNext()) {
            String element = iterator.next();
            if (category.equals(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first ACTION_MAIN activity of the package is checked; categories on its other
     * activities are ignored.
     */
    public static boolean hasCategoryForPackage(Context context, String packageName, String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return false;
        }
        return hasCategory(resolveInfoList.get(0x0), category);
    }

    /**
     * The activity's meta-data overrides the application's. For example, if the activity lacks
     * isPUI and the application declares isPUI=1, the result is 1. The ResolveInfo must come from
     * a GET_META_DATA query, or both bundles are null and the default is returned. A key holding a
     * non-int value also yields the default.
     */
    public static int getMetaInt(ResolveInfo info, String key, int defaultValue) {
        Bundle activityMeta = info.activityInfo.metaData;
        if (activityMeta != null) {
            if (activityMeta.containsKey(key)) {
                return activityMeta.getInt(key, defaultValue);
            }
        }
        Bundle applicationMeta = info.activityInfo.applicationInfo.metaData;
        if (applicationMeta != null) {
            if (applicationMeta.containsKey(key)) {
                return applicationMeta.getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static int getMetaIntForIntent(Context context, Intent intent, String key, int defaultValue) {
        // GET_META_DATA is required so the bundles read by getMetaInt are populated.
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_META_DATA);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return defaultValue;
        }
        return getMetaInt(resolveInfoList.get(0x0), key, defaultValue);
    }

    public static int getMetaIntForPackage(Context context, String packageName, String key, int defaultValue) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_META_DATA);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return defaultValue;
        }
        return getMetaInt(resolveInfoList.get(0x0), key, defaultValue);
    }

    /**
     * Uses the same lookup order as getMetaInt. A manifest value that is not stored as a String
     * yields the default.
     */
    public static String getMetaString(ResolveInfo info, String key, String defaultValue) {
        Bundle activityMeta = info.activityInfo.metaData;
        if (activityMeta != null) {
            if (activityMeta.containsKey(key)) {
                return activityMeta.getString(key, defaultValue);
            }
        }
        Bundle applicationMeta = info.activityInfo.applicationInfo.metaData;
        if (applicationMeta != null) {
            if (applicationMeta.containsKey(key)) {
                return applicationMeta.getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static String getMetaStringForIntent(Context context, Intent intent, String key, String defaultValue) {
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_META_DATA);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return defaultValue;
        }
        return getMetaString(resolveInfoList.get(0x0), key, defaultValue);
    }

    public static String getMetaStringForPackage(Context context, String packageName, String key, String defaultValue) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_META_DATA);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return defaultValue;
        }
        return getMetaString(resolveInfoList.get(0x0), key, defaultValue);
    }

    public static int getVrshellModeForIntent(Context context, Intent intent, int defaultValue) {
        return getMetaIntForIntent(context, intent, META_VRSHELL_MODE, defaultValue);
    }

    public static String getAppTypeForIntent(Context context, Intent intent, String defaultValue) {
        return getMetaStringForIntent(context, intent, META_APP_TYPE, defaultValue);
    }

    /**
     * True only when isPUI resolves to exactly 1; absent, 0 or any other value gives false.
     */
    public static boolean isPuiIntent(Context context, Intent intent) {
        return (getMetaIntForIntent(context, intent, META_IS_PUI, PUI_FALSE) == PUI_TRUE);
    }

    public static int getVrshellModeForPackage(Context context, String packageName, int defaultValue) {
        return getMetaIntForPackage(context, packageName, META_VRSHELL_MODE, defaultValue);
    }

    public static String getAppTypeForPackage(Context context, String packageName, String defaultValue) {
        return getMetaStringForPackage(context, packageName, META_APP_TYPE, defaultValue);
    }

    public static boolean isPuiPackage(Context context, String packageName) {
        return (getMetaIntForPackage(context, packageName, META_IS_PUI, PUI_FALSE) == PUI_TRUE);
    }

    /**
     * These wrappers take an already resolved ResolveInfo, which must have been queried with
     * GET_META_DATA.
     */
    public static int getVrshellModeForResolve(ResolveInfo resolveInfo, int defaultValue) {
        return getMetaInt(resolveInfo, META_VRSHELL_MODE, defaultValue);
    }

    public static String getAppTypeForResolve(ResolveInfo resolveInfo, String defaultValue) {
        return getMetaString(resolveInfo, META_APP_TYPE, defaultValue);
    }

    public static boolean isPui(ResolveInfo resolveInfo) {
        return (getMetaInt(resolveInfo, META_IS_PUI, PUI_FALSE) == PUI_TRUE);
    }

    /**
     * Wraps the target intent as an extra of a VRSHELL action intent and starts whichever activity
     * handles that action. No resolution check is made, so with no shell installed startActivity
     * throws ActivityNotFoundException.
     */
    public static void launchIntentToVrShell(Context context, Intent intent) {
        Log.i(TAG, "launchIntentToVRShell{" + intent.toString() + "}");
        Intent shellIntent = new Intent(ACTION_VRSHELL);
        shellIntent.putExtra(EXTRA_INTENT, intent);
        shellIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(shellIntent);
    }

    /**
     * The service is addressed only by the launcher package; it receives the original intent under
     * EXTRA_INTENT.
     */
    public static void launchIntentToLauncher(Context context, Intent intent) {
        Log.i(TAG, "launchIntentToLauncher{" + intent.toString() + "}");
        Intent realIntent = new Intent(ACTION_LAUNCHER_SERVICE);
        realIntent.setPackage(LAUNCHER_PACKAGE);
        realIntent.putExtra(EXTRA_INTENT, intent);
        context.startService(realIntent);
    }

    /**
     * The broadcast goes only to the package of the shell activity that the shell action resolves
     * to; with no shell, nothing is sent.
     */
    public static void sendBroadcastToVrShell(Context context, Intent intent) {
        Log.i(TAG, "sendBroadcastToVRShell{" + intent.toString() + "}");
        List<ResolveInfo> shells = queryIntentActivities(context, new Intent(ACTION_VRSHELL), 0x0);
        if (shells.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return;
        }
        // The target intent is carried as an extra, so the shell package receiving START_ACTIVITY
        // decides how to start it.
        Intent sendIntent = new Intent(ACTION_START_ACTIVITY);
        sendIntent.setPackage(shells.get(0x0).activityInfo.packageName);
        sendIntent.putExtra(EXTRA_INTENT, intent);
        context.sendBroadcast(sendIntent);
    }

    /**
     * Starts the shell with no wrapped intent.
     */
    public static void launchVrShellSelf(Context context) {
        Intent intent = new Intent(ACTION_VRSHELL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
        Log.i(TAG, "launchIntentToVRShellSelf--");
    }

    // Chooses between the VR shell and a display based on app type, PUI flag and the vrshell launch property.
    public static void startIntentSmart(Context context, Intent intent) {
        // GET_META_DATA is needed for getAppTypeForResolve and isPui below.
        List<ResolveInfo> resolveInfoList = queryIntentActivities(context, intent, PackageManager.GET_META_DATA);
        if (resolveInfoList.size() == 0) {
            Log.e(TAG, "Don't find matched app!");
            return;
        }
        ResolveInfo resolveInfo = resolveInfoList.get(0x0);
        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        String appType = AppUtils.getAppTypeForResolve(resolveInfo, AppUtils.APP_TYPE_2D);
        boolean puiApp = AppUtils.isPui(resolveInfo);
        int driveMode = SystemUtils.getSystemPropertyInt(PROP_LAUNCH_VRSHELL, LAUNCH_VRSHELL_OFF);
        Log.i(TAG, "startActivity{" + packageName + "/" + className + "/" + appType + "/" + puiApp + "/" + driveMode + "}");
        // The intent is pinned to the first match before routing, so every path, including the
        // shell handoffs, carries an explicit component.
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // builtInId falls back to Display.DEFAULT_DISPLAY. shellId is -1 when no shell display
        // exists, so no valid caller display can equal it.
        int builtInId = DisplayUtils.getBuiltInDisplayId(context);
        int shellId = DisplayUtils.getShellDisplayId(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display of this context's window manager, meaning the display the caller is
        // on.
        int displayId = windowManager.getDefaultDisplay().getDisplayId();
        Log.i(TAG, "startActivity{" + builtInId + ", " + shellId + ", " + displayId + "}");

        // A VR app started from the shell display is broadcast to the shell. Started anywhere
        // else, it leaves this chain and opens on the built-in display.
        if (AppUtils.APP_TYPE_VR.equals(appType)) {
            if (displayId == shellId) {
                sendBroadcastToVrShell(context, intent);
                return;
            }
        } else if (driveMode == LAUNCH_VRSHELL_ON) {
            if (displayId == shellId) {
                launchIntentOnDisplay(context, intent, shellId);
                return;
            }
            launchIntentToVrShell(context, intent);
            return;
        } else if (puiApp) {
            if (displayId == shellId) {
                launchIntentOnDisplay(context, intent, shellId);
                return;
            }
            launchIntentToVrShell(context, intent);
            return;
        } else if (displayId == shellId) {
            sendBroadcastToVrShell(context, intent);
            return;
        }
        launchIntentOnDisplay(context, intent, builtInId);
    }
}
