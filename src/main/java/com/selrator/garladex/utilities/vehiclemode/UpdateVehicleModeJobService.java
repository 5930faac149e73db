/*
 * JobScheduler entry point for sending a user-chosen vehicle mode for one trip: each start copies
 * the user id, trip id and mode from the job extras into the updater and runs it on a
 * single-thread executor until the updater calls jobFinished.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.BaseBundle;

import com.selrator.garladex.base.GarlaDexApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateVehicleModeJobService extends JobService {

    VehicleModeUpdater updater;
    ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        GarlaDexApp.getInstance().getAppComponent().vehicleModeComponent().injectUpdateService(this);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        BaseBundle bundle = jobParameters.getExtras();
        // Any missing extra arrives as null, and the updater's run then throws before sending.
        updater.attach(
                bundle.getString("userId"),
                bundle.getString("tripId"),
                bundle.getString("userLabeledVehicleMode"),
                this,
                jobParameters);

        // A shut-down executor cannot accept tasks, so a fresh one replaces it.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(updater);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // shutdownNow interrupts the running updater; the next start sees isShutdown and builds a
        // new executor.
        executor.shutdownNow();
        return true;
    }
}
