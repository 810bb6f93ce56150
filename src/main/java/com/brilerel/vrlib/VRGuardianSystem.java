package com.brilerel.vrlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

/**
 * The boundary (guardian) system. The engine's handler codes 3 and 4 show and hide the boundary
 * dialog, whose texts res.json gives under config.boundary_dialog. While the dialog shows it takes
 * every key. The runtime's boundary-disable config turns it off.
 */
public class VRGuardianSystem {
    public static final String TAG = "VRGuardianSystem";

    private Activity activity;
    private AlertDialog dialog = null;
    private boolean disabled = false;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                showDialog();
            } else if (msg.what == 4 && dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    public VRGuardianSystem(Activity activity) {
        this.activity = activity;
    }

    private static String getText(String id) {
        return VRResUtils.getStringValue(VRResUtils.ResID.ID_BOUNDARY_DIALOG.PREFIX + id, VRResUtils.TYPE_TEXT);
    }

    private void showDialog() {
        if (dialog != null) {
            return;
        }
        PLOG.I(TAG, "show boundary dialog");
        dialog = new AlertDialog.Builder(activity)
                .setTitle(getText("title"))
                .setMessage(getText("message"))
                .setCancelable(false)
                .setPositiveButton(getText("button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog = null;
                        startBoundarySetting(false);
                    }
                })
                .show();
    }

    public void checkDisableBoundary() {
        disabled = QuasavexSDK.GetIntConfig(VRConfigUtils.CONFIG_BOUNDARY_DISABLE) == 1;
    }

    /**
     * Null while the boundary is disabled.
     */
    public Handler getmHandler() {
        return disabled ? null : mHandler;
    }

    public boolean handleKeyDownEvent(int keyCode, KeyEvent event) {
        return dialog != null && dialog.isShowing();
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Always false: the game runs again on a resume, and a boundary dialog that shows stays up and
     * takes the keys until the player is back inside.
     */
    public boolean onResume() {
        return false;
    }

    public void startBoundarySetting(boolean isExclusiveScreen) {
        PLOG.I(TAG, "startBoundarySetting " + isExclusiveScreen);
        QuasavexSDK.StartBoundarySetting(isExclusiveScreen);
    }
}
