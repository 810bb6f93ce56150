package com.brilerel.vrlib;

import android.util.Log;

/**
 * Log helper of the VR library.
 */
public class PLOG {
    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }
}
