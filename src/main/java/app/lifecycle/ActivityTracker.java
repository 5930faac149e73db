package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

/**
 * The activity tracker class.
 * Implements {@link Application.ActivityLifecycleCallbacks} and reports started and resumed
 * {@link Activity} instances to {@link SdkInstance}
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Reporting is skipped when no SdkInstance exists yet.
     */
    private void reportActivity(Activity activity) {
        SdkInstance sdkInstance = SdkInstance.getInstance();
        if (sdkInstance != null) {
            sdkInstance.onActivity(activity);
        }
    }

    /**
     * Registers itself as a lifecycle callback with the given application.
     *
     * @param application the application in which the activities' lifecycle
     *                    is to be tracked.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // getInstance() is null-checked here as in reportActivity. The
        // current activity is read before the new one is reported, so it is still the previous
        // activity.
        SdkInstance sdkInstance = SdkInstance.getInstance();
        Activity _activity = sdkInstance != null ? sdkInstance.getCurrentActivity() : null;
        // A dialog activity that is still current when another activity starts is finished before
        // the new activity is reported.
        if (_activity instanceof InstabugDialogActivity) {
            _activity.finish();
        }
        reportActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both started and resumed activities are reported, so one activity can be reported twice
        // in a row.
        reportActivity(activity);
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
    }
}
