/*
 * As lifecycle callbacks, it starts analytics lifecycle collection when an activity resumes and
 * pauses it when one pauses. All the other callbacks do nothing.
 */
package com.selrator.garladex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.analytics.AnalyticsTracker;

/**
 * Collects the analytics lifecycle data while an activity of the app is in front.
 */
class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Called on every resume, so each activity that comes to the front is handed to the
        // tracker.
        AnalyticsTracker.INSTANCE.collectLifecycle(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Keeps collection off between one activity's pause and the next resume, including while
        // the app is in the background.
        AnalyticsTracker.INSTANCE.pauseCollection();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
