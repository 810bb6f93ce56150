package com.brilerel.vrlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerNativeActivityPico;

/**
 * Tells the activity when the home key closes the system dialogs.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    /**
     * Name of the Unity object that gets the plug-in's callbacks. The game sets it; null or empty
     * means no callback is sent.
     */
    public static String unityObjectName;

    protected UnityPlayerNativeActivityPico activity;

    public HomeKeyReceiver(UnityPlayerNativeActivityPico activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason"))) {
            PLOG.I("HomeKeyReceiver", "homekey");
            activity.homekeyClicked();
        }
    }
}
