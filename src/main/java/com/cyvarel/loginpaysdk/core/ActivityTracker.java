/*
 * Keeps a reference to the activity most recently created or resumed, and drops it only when that
 * same activity is destroyed, so the field is null from then until the next create or resume.
 */
package com.cyvarel.loginpaysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities, so that a pay can start its pay app from the one in front.
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any other activity leaves the field alone: if A is resumed and an older B is
        // then destroyed, A stays tracked.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
