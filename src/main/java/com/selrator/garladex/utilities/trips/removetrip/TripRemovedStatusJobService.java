/*
 * Runs the pending trip-removal status sync under JobScheduler: onStartJob posts the work to a
 * Handler on the calling thread's looper and reports the job as ongoing, and the updater's
 * listener ends it, asking for a reschedule only on failure.
 */
package com.selrator.garladex.utilities.trips.removetrip;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;

import log.Logger;

public class TripRemovedStatusJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        Handler handler = new Handler();
        handler.post(() -> runRemovalStatusSync(params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info("Trip removed Status job stopped");
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    private void runRemovalStatusSync(final JobParameters params) {
        TripRemovalUpdater.updatePendingTrips(new TripRemovalUpdater.TripRemovalListener() {
            @Override
            public void onSuccess() {
                jobFinished(params, false);
            }

            @Override
            public void onFailure(String message) {
                Logger.debug("Trip removed Status job onFailure: %s", message);
                Logger.tag("remote-log-tag");
                Logger.error("Trip removed Status Job failure - rescheduling");
                // true asks JobScheduler to retry the job later with backoff.
                jobFinished(params, true);
            }
        });
    }
}
