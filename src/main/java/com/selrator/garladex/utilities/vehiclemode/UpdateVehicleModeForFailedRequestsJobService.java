/*
 * JobScheduler entry point for retrying failed vehicle mode updates: onCreate injects the updater
 * and executor, each start binds the user id from the job extras to the updater and runs it on a
 * single-thread executor, and the job stays open until the updater calls jobFinished.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.BaseBundle;

import com.selrator.garladex.base.GarlaDexApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.database2.TripRepository;
import log.Logger;

public class UpdateVehicleModeForFailedRequestsJobService extends JobService {

    /**
     * Prefix for this service's log lines.
     */
    private String jobName = "Update VM For Failed Requests";
    FailedRequestsUpdater updater;
    ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        GarlaDexApp.getInstance().getAppComponent().vehicleModeComponent().injectFailedRequestsService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.info("%s: JobScheduler onStartJob called", jobName);
        BaseBundle bundle = jobParameters.getExtras();
        // A missing "userId" extra gives null, which the updater's run rejects.
        updater.attach(bundle.getString("userId"), this, jobParameters, TripRepository.getInstance());
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(updater);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.info("%s: JobScheduler onStopJob called", jobName);
        // true asks JobScheduler to reschedule the stopped job.
        return true;
    }
}
