// Stand-in for the VR9 platform's runtime API (asynchronous time warp and VR mode), which the
// device brings. It keeps what it is told.
package com.unity3d.player;

import android.app.Activity;

public class AvrAPI {
    public static boolean atwInited;
    public static boolean vrMode;

    public static void initAtw(Activity activity, int mode) {
        atwInited = true;
    }

    public static void setVrMode(Activity activity, boolean enabled) {
        vrMode = enabled;
    }
}
