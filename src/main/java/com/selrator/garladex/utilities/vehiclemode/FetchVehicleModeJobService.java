/*
 * JobScheduler entry point for fetching vehicle modes: onCreate injects the fetcher and executor,
 * each start attaches the job to the fetcher and runs it on a single-thread executor, and
 * returning true leaves the job open until the fetcher calls jobFinished.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.selrator.garladex.base.GarlaDexApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.database2.TripRepository;
import log.Logger;

public class FetchVehicleModeJobService extends JobService {

    VehicleModeFetcher fetcher;
    ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        GarlaDexApp.getInstance().getAppComponent().vehicleModeComponent().injectFetchService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.tag("remote-log-tag");
        Logger.info("Vehicle Mode: JobScheduler onStartJob called");
        fetcher.attach(this, jobParameters, TripRepository.getInstance());
        // A new executor is created when injection left none or the previous one has terminated.
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(fetcher);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.info("VM: JobScheduler onStopJob called");
        // true asks JobScheduler to reschedule the stopped job.
        return true;
    }
}
