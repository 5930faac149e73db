/*
 * A daily periodic JobScheduler job is registered for DatabaseMaintenanceJobService under the
 * caller's job id. Success or failure is reported to the optional logger.
 */
package app.remotelogging

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.logging3.InternalLogger
import com.selrator.remotelogging.maintenance.DatabaseMaintenanceJobService
import java.util.concurrent.TimeUnit

/**
 * Schedules the daily cleanup of the remote logging database under the given job id.
 */
class DatabaseMaintenanceJobSetup(
    private val context: Context,
    private val internalLogger: InternalLogger?,
    private val jobId: Int
) {
    /** A job already pending under the id is kept. */
    fun schedule() {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Scheduling again under the same id would replace the pending job and restart its period,
        // so an existing one is left alone.
        if (scheduler.getPendingJob(jobId) != null) return
        // On a periodic job the system picks the actual run time within each one-day interval.
        val job = JobInfo.Builder(jobId, ComponentName(context, DatabaseMaintenanceJobService::class.java))
            .setPeriodic(TimeUnit.DAYS.toMillis(1))
            .build()
        // A failed schedule is only logged. Nothing retries it until schedule() is called again.
        if (scheduler.schedule(job) == JobScheduler.RESULT_SUCCESS) {
            internalLogger?.info("Database maintenance job scheduled")
        } else {
            internalLogger?.warn("Unable to schedule the database maintenance job")
        }
    }
}
