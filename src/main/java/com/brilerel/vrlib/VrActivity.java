package com.brilerel.vrlib;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Content protection: a secure window cannot be captured or mirrored, so no mirroring
 * presentation is made while secure is set.
 */
public class VrActivity {
    public static boolean secure = false;

    public static void SetSecure(Activity activity, boolean isSecure) {
        secure = isSecure;
        if (isSecure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
