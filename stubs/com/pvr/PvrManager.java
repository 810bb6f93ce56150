// Stand-in for the VR system service (com.pvr.PvrManager), which the device's system brings. It
// keeps each system feature it is given, oldest first, so that the example and the tests can
// read them.
package com.pvr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PvrManager {
    private static PvrManager instance;

    /** Every setSystemFeatures call as "feature:value". */
    public static final List<String> features = new ArrayList<>();

    public static synchronized PvrManager getInstance(Context context) {
        if (instance == null) {
            instance = new PvrManager();
        }
        return instance;
    }

    public void setSystemFeatures(int feature, String value) {
        features.add(feature + ":" + value);
    }
}
