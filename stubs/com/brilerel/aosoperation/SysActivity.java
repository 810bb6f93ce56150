// Stand-in for the system's screen helper (com.brilerel.aosoperation.SysActivity), which the
// device's system brings. It changes no screen.
package com.brilerel.aosoperation;

import android.app.Activity;

public class SysActivity {
    public static void Pvr_setAPPScreen_Brightness(Activity activity, int value) {
    }
}
