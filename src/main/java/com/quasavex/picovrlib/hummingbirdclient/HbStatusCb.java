package com.quasavex.picovrlib.hummingbirdclient;

import android.util.Log;

/**
 * Service state reported to Java callers that have no game object: 0 when the hummingbird service
 * is missing, 2 when it is missing and could not be started.
 */
public class HbStatusCb {
    public static final String TAG = "HbStatusCb";

    /** The last state reported, -1 before any. */
    public static int serviceState = -1;

    public static void ServiceStateCallback(int state) {
        Log.d(TAG, "ServiceStateCallback state = " + state);
        serviceState = state;
    }
}
