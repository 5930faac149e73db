/*
 * Runs after StartupTask to record the resumed activity and decide whether it counts as a new
 * resume. It uses timing and pending state kept on the StartupController, which it reaches through
 * the request.
 */
package app.lifecycle;

import android.os.SystemClock;

import app.sdk.NonTrackedActivity;
import app.sdk.PrefsReader;

/**
 * Processes resume logic.
 */
class ResumeCheckTask implements Runnable {

    final StartupTask request;

    ResumeCheckTask(StartupTask startupTask) {
        request = startupTask;
    }

    @Override
    public void run() {
        // Update foreground activity
        SdkInstance.getInstance().updateForegroundActivity(request.activity);
        // Debounce: if the last recorded resume was under 300 ms ago, the run stops after updating
        // the foreground activity. For example, now 1000 and last 800 give a gap of 200.
        if (SystemClock.elapsedRealtime() -
                request.owner.lastResumeTime < 300) return;

        if (PrefsReader.getInstance().getLastActivityName().equalsIgnoreCase(
                request.activity.getLocalClassName()) && request.owner.resumePending) {
            // Update last resume time
            request.owner.lastResumeTime = SystemClock.elapsedRealtime();
        }
        PrefsReader.getInstance().updateLastActivity(request.activity);

        // Check resume state
        if (request.owner.resumePending) {
            // A pending resume is consumed once without a trigger, and only later runs reach
            // triggerResume.
            request.owner.resumePending = false;
        } else {
            // Invoke resume trigger on non-tracked activity
            if (!(request.activity instanceof NonTrackedActivity)) {
                PrefsReader.getInstance().triggerResume();
            }
        }
    }
}
