package com.quasavex.picovrlib.hummingbirdclient;

import android.util.Log;

/**
 * Service state reported beside the game object's message, here to the log: 0 when the
 * hummingbird service is missing, 2 when it is missing and could not be started.
 */
public class HbStatusCb {
    public static final String TAG = "HbStatusCb";

    public static void ServiceStateCallback(int state) {
        Log.d(TAG, "ServiceStateCallback state = " + state);
    }
}
