/*
 * Schedules the persisted background job run by TripRemovedStatusJobService under a fixed job ID.
 * On Android N and later it skips scheduling when a job with that ID is already pending; earlier
 * versions schedule every time.
 */
package app.velsania;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.codes.ResultCodes;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.utilities.trips.removetrip.TripRemovedStatusJobService;

import log.Logger;

public class TripRemovedStatusScheduler {
    private static JobInfo buildJobInfo() {
        GarlaDexApp instance = GarlaDexApp.getInstance();
        int networkType = JobInfo.NETWORK_TYPE_ANY;
        JobInfo.Builder builder = new JobInfo.Builder(ResultCodes.TRIP_REMOVED_STATUS_JOB_ID, new ComponentName(instance, TripRemovedStatusJobService.class)).setPersisted(true);
        // 900000 ms is 15 minutes, after which the job runs even if its other constraints are
        // still unmet.
        builder.setOverrideDeadline(900000L);
        // NETWORK_TYPE_NOT_ROAMING exists only from API 24, so older devices accept any network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkType = JobInfo.NETWORK_TYPE_NOT_ROAMING;
        }
        builder = builder.setRequiredNetworkType(networkType);
        // setRequiresBatteryNotLow exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = builder.setRequiresBatteryNotLow(true);
        }
        return builder.build();
    }

    public static void schedule() {
        // A null scheduler is only logged. Otherwise getPendingJob, available from API 24,
        // prevents rescheduling, and below N a new schedule with the same ID replaces the queued
        // one.
        JobScheduler jobScheduler = (JobScheduler) GarlaDexApp.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Logger.tag("remote-log-tag");
            Logger.error("Unable to get job scheduler from system service");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || jobScheduler.getPendingJob(ResultCodes.TRIP_REMOVED_STATUS_JOB_ID) == null) {
            // schedule returns RESULT_FAILURE when the system rejects the job.
            if (jobScheduler.schedule(buildJobInfo()) == JobScheduler.RESULT_FAILURE) {
                Logger.tag("remote-log-tag");
                Logger.error("Error in scheduling job");
                return;
            }
            Logger.info("Update trip removed status job scheduled successfully");
        } else {
            Logger.info("Update trip removed status job already scheduled - no need to reschedule");
        }
    }
}
