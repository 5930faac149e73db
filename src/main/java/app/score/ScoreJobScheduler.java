/*
 * Schedules a periodic background job that runs the score retrieval service, unless remote config
 * turns scoring off. scheduleScoreJob checks that flag, gets the system job scheduler, returns
 * early if a job with the score job ID is already pending, and otherwise submits the description
 * from buildJobInfo and logs success or failure.
 */
package app.score;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.utilities.scoring.ScoreRetrievalJobService;

import app.codes.ResultCodes;
import log.Logger;
import trigger.DebugFlags;

public class ScoreJobScheduler {

    private static JobInfo buildJobInfo() {
        Context applicationContext = GarlaDexApp.getInstance();
        ComponentName serviceName = new ComponentName(applicationContext, ScoreRetrievalJobService.class);
        // The fixed job ID ties every scheduling call to one job, and setPersisted keeps that job
        // across device reboots.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(ResultCodes.SCORE_JOB_ID, serviceName)
                .setPersisted(true);
        // From N on, the two-argument setPeriodic adds a flex window at the end of each period and
        // the job needs a non-roaming network; older versions set only the period and accept any
        // network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfoBuilder
                    .setPeriodic(DebugFlags.periodicMillis, DebugFlags.flexMillis)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING);
        } else {
            jobInfoBuilder.setPeriodic(DebugFlags.periodicMillis)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        // The battery-not-low constraint exists only from O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobInfoBuilder.setRequiresBatteryNotLow(true);
        }

        return jobInfoBuilder.build();
    }

    public static void scheduleScoreJob() {
        if (!GarlaDexApp.remoteConfig.isScoringEnabled()) {
            Logger.info("Scoring disabled - will not schedule score retrieval job");
            return;
        }

        JobScheduler scheduler =
                (JobScheduler) GarlaDexApp.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Logger.setTag("remote-log-tag");
            Logger.error("Unable to get job scheduler from system service");
            return;
        }

        // if in N and pending job already exists...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && scheduler.getPendingJob(ResultCodes.SCORE_JOB_ID) != null) {
            Logger.info("Score retrieval job already scheduled - no need to reschedule");
            return;
        }

        // Below N there is no pending-job check, so an existing job with this ID is replaced by
        // the new one.
        int result = scheduler.schedule(ScoreJobScheduler.buildJobInfo());

        if (result == JobScheduler.RESULT_FAILURE) {
            Logger.setTag("remote-log-tag");
            Logger.error("Error in scheduling job");
        } else {
            Logger.info("Score retrieval job scheduled successfully");
        }
    }
}
