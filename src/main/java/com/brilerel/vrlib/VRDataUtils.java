package com.brilerel.vrlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerNativeActivityPico;

import java.io.File;
import java.io.InputStream;

/**
 * The app's own settings (its manifest meta-data), the system's state and the phone-screen
 * helpers that the activity asks for.
 */
public class VRDataUtils {
    public static final String TAG = "VRDataUtils";
    /** Settings.Global key: 1 while the phone mirrors its screen. */
    public static final String MIRRORING_MODE = "pvr_mirroring_mode";

    private static Toast toast = null;

    /**
     * Reads an int from the app's manifest meta-data; -1 when it is not there.
     */
    private static int getMetaInt(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                return metaData.getInt(key, -1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return -1;
    }

    public static int getBypassPresentationStatus(Context context) {
        return getMetaInt(context, "bypass_presentation");
    }

    public static int getShellMode(Context context) {
        return getMetaInt(context, "shell_mode");
    }

    public static int getForceCancelUnityPauseStatus(Context context) {
        return getMetaInt(context, "force_cancel_unity_pause");
    }

    public static int getHighStatus(Context context) {
        return getMetaInt(context, "high_status");
    }

    public static int getContectProtectStatus(Context context) {
        return getMetaInt(context, "content_protect");
    }

    /** 0 or 1 asks for that single-buffer setting; -1 leaves it. */
    public static int getSingleBufferFlag(Context context) {
        return getMetaInt(context, "single_buffer");
    }

    public static boolean isMirroringMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), MIRRORING_MODE, 0) == 1;
    }

    public static int getWFDEnableStatus() {
        return QuasavexSDK.GetIntConfig(VRConfigUtils.CONFIG_WFD_ENABLE);
    }

    public static void initPortalSdk(int msaa) {
        QuasavexSDK.initPortalSdk(msaa);
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void verifyStoragePermissions(Activity activity) {
        if (!hasStoragePermission(activity)) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, UnityPlayerNativeActivityPico.REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True when some of the view cannot be seen.
     */
    public static boolean isViewCovered(View view) {
        Rect rect = new Rect();
        return !view.getGlobalVisibleRect(rect) || rect.width() < view.getWidth() || rect.height() < view.getHeight();
    }

    /**
     * Decodes a res.json drawable: a file path, else a file among the app's assets. Null when
     * neither is there.
     */
    public static Bitmap getBitmap(String location) {
        if (location == null) {
            return null;
        }
        try {
            if (new File(location).exists()) {
                return BitmapFactory.decodeFile(location);
            }
            InputStream inputStream = VRResUtils.context.getAssets().open(location);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /** The image that res.json gives the phone's own screen. */
    public static Bitmap getLoacalBitmap() {
        return getBitmap(VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
    }

    /**
     * Shows tip1, or res.json's permission toast text, on the phone's screen when res.json enables
     * the toast.
     */
    public static void startToastActivity(Activity activity, String tip1, String tip2, String btnText1, String btnText2) {
        if (VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_ENABLE, VRResUtils.TYPE_VALUE) != 1) {
            return;
        }
        finishToastActivity(activity);
        String text = (tip1 != null) ? tip1 : VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT, VRResUtils.TYPE_TEXT);
        toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void finishToastActivity(Activity activity) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Registered by the activity for screen-off and the home key: screen-off goes to
     * clickPowerkey, the home key to homekeyClicked.
     */
    public static class ScreenReceiver extends HomeKeyReceiver {
        public ScreenReceiver(UnityPlayerNativeActivityPico activity) {
            super(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                activity.clickPowerkey();
            } else {
                super.onReceive(context, intent);
            }
        }
    }
}
