package com.selrator.remotelogging.maintenance

import android.app.job.JobParameters
import android.app.job.JobService
import app.remotelogging.RemoteLogCleanup
import javax.inject.Inject
import app.logging3.LoggingManager
import io.reactivex.schedulers.Schedulers

/**
 * Simple [JobService] to trigger and complete the database cleanup process
 * */
class DatabaseMaintenanceJobService : JobService() {

    @Inject
    lateinit var databaseMaintenance: RemoteLogCleanup

    /**
     * Injection runs after super.onCreate so fields are set before any job starts.
     */
    override fun onCreate() {
        super.onCreate()
        LoggingManager.component.injectMaintenanceComponent(this)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // The cleanup runs on the computation scheduler, off the main thread where job callbacks
        // arrive.
        databaseMaintenance.invoke()
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe({ jobFinished(params, false) }, { jobFinished(params, false) })
        // Returning true tells the system the job keeps running after this method returns; the
        // cleanup's completion or failure finishes it, and a failed cleanup waits for the next
        // day's run.
        return true
    }

    /**
     * Returning true asks the system to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters?) = true
}
