// Stand-in for the system's screen helper (com.brilerel.aosoperation.SysActivity), which the
// device's system brings. It keeps the brightness it is given.
package com.brilerel.aosoperation;

import android.app.Activity;

public class SysActivity {
    /** The last brightness set, -1 before any. */
    public static int brightness = -1;

    public static void Pvr_setAPPScreen_Brightness(Activity activity, int value) {
        brightness = value;
    }
}
