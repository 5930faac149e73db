/*
 * Schedules the vehicle-mode background jobs through Android's JobScheduler and controls when the
 * fetch receiver hears result broadcasts. Each schedule method first gets the system scheduler and
 * stops with an error log if it is null. It then builds a job from newJobBuilder, which sets
 * network, battery and persistence constraints, adds a delay or extras, and passes it to
 * scheduleJob, which submits it and logs the outcome. The fetch and failed-request jobs use fixed
 * ids from ResultCodes and are skipped while one is already pending, while update jobs are keyed
 * by trip. registerListener and unregisterListener tie the fetch receiver's LocalBroadcastManager
 * registration to whether it has any listeners.
 */
package app.vehiclemode;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PersistableBundle;

import app.codes.ResultCodes;

import com.selrator.api.vehiclemode.model.VehicleMode;
import com.selrator.garladex.utilities.vehiclemode.FetchVehicleModeJobService;
import com.selrator.garladex.utilities.vehiclemode.UpdateVehicleModeForFailedRequestsJobService;
import com.selrator.garladex.utilities.vehiclemode.UpdateVehicleModeJobService;

import log.Logger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VehicleModeJobScheduler {

    final String fetchModeLabel = "Fetch vehicle mode";
    final String updateModeLabel = "Update vehicle mode";
    final String updateFailedModeLabel = "Update vehicle mode for failed requests";
    final String schedulerCreatedMessage = "JobScheduler created";
    final String schedulerUnavailableMessage = "Unable to get job scheduler from system service";

    /**
     * 3 * 60 * 1000 = 180000 ms; the fetch delay when background is enabled.
     */
    final int longJobDelayMillis = 3 * 60 * 1000; // 3 minutes
    /**
     * 5000 ms; the fetch delay when background is not enabled.
     */
    final int shortJobDelayMillis = 5 * 1000; // 5 seconds

    /**
     * Its listener count decides when it is registered for fetch broadcasts; see registerListener.
     */
    private final FetchVehicleModeReceiver fetchReceiver;
    private final UpdateVehicleModeReceiver updateReceiver;

    public VehicleModeJobScheduler(
            FetchVehicleModeReceiver fetchReceiver,
            UpdateVehicleModeReceiver updateReceiver
    ) {
        this.fetchReceiver = fetchReceiver;
        this.updateReceiver = updateReceiver;
    }

    /**
     * Constraints shared by every job here: any network connection, battery not low from Android O
     * (API 26) onward, and persisted so the job survives a device reboot. Callers add latency or
     * extras before the job is built.
     */
    private JobInfo.Builder newJobBuilder(
            final int id,
            final ComponentName componentName
    ) {
        final JobInfo.Builder jobBuilder = new JobInfo.Builder(id, componentName);
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jobBuilder.setRequiresBatteryNotLow(true);
        }
        jobBuilder.setPersisted(true);
        return jobBuilder;
    }

    private JobScheduler getJobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Any result other than RESULT_FAILURE is logged as a success. Submitting an id that is
     * already scheduled replaces that job.
     */
    private void scheduleJob(JobScheduler jobScheduler, JobInfo.Builder builder, String label) {
        int result = jobScheduler.schedule(builder.build());

        Logger.setTag("remote-log-tag");
        if (result == JobScheduler.RESULT_FAILURE) {
            Logger.error("Error scheduling job for - %s", label);
        } else {
            Logger.debug("Vehicle Mode: %s %s", label, schedulerCreatedMessage);
        }
    }

    /**
     * Schedules a job to be executed in background.
     * <p>
     * This should be called to fetch vehicle mode.
     */
    public void scheduleFetch(Context context, Boolean bgEnabled) {
        JobScheduler jobscheduler = getJobScheduler(context);

        if (jobscheduler == null) {
            Logger.setTag("remote-log-tag");
            Logger.error(schedulerUnavailableMessage);
            return;
        }
        // getPendingJob exists only from Android N (API 24). On older devices the check is
        // skipped, so a new call replaces the pending fetch job instead of keeping it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                jobscheduler.getPendingJob(ResultCodes.FETCH_VEHICLE_MODE_JOB_ID) != null) {
            Logger.setTag("remote-log-tag");
            Logger.debug("%s job already scheduled - no need to reschedule", fetchModeLabel);
            return;
        }

        final ComponentName serviceName = new ComponentName(
                context,
                FetchVehicleModeJobService.class
        );

        final JobInfo.Builder jobBuilder = newJobBuilder(ResultCodes.FETCH_VEHICLE_MODE_JOB_ID, serviceName);

        // For example, bgEnabled true delays the fetch by at least 180000 ms, and false by at
        // least 5000 ms.
        if (bgEnabled) {
            jobBuilder.setMinimumLatency(longJobDelayMillis);
        } else {
            jobBuilder.setMinimumLatency(shortJobDelayMillis);
        }

        scheduleJob(jobscheduler, jobBuilder, fetchModeLabel);
    }

    /**
     * Extras for the failed-request job; it carries only the user id.
     */
    PersistableBundle createUserBundle(String userId) {
        PersistableBundle bundle = new PersistableBundle();

        bundle.putString("userId", userId);

        return bundle;
    }

    /**
     * Extras for an update job; the mode is stored as the string from VehicleMode.getMode under
     * the key userLabeledVehicleMode.
     */
    PersistableBundle createUpdateBundle(String userId, String tripId, String mode) {
        PersistableBundle bundle = new PersistableBundle();

        bundle.putString("userId", userId);
        bundle.putString("tripId", tripId);
        bundle.putString("userLabeledVehicleMode", mode);

        return bundle;
    }

    /**
     * The count is read before the add, so only the first listener causes a LocalBroadcastManager
     * registration, and the receiver is registered once however many listeners join. Adding a
     * listener that is already in the set leaves the count unchanged and registers nothing.
     */
    public void registerListener(Context context, VehicleModeListener listener) {
        boolean first = (fetchReceiver.getListenerCount() == 0);
        fetchReceiver.addListener(listener);
        if (first) {
            IntentFilter intentFilter = new IntentFilter();
            // Only fetch outcomes are subscribed here, although the receiver also handles the
            // update actions.
            intentFilter.addAction("getVehicleModeSuccess");
            intentFilter.addAction("getVehicleModeFailure");

            LocalBroadcastManager.getInstance(context).registerReceiver(fetchReceiver, intentFilter);
        }
    }

    /**
     * Unregisters from LocalBroadcastManager once the set is empty after removal, matching the
     * single registration in registerListener.
     */
    public void unregisterListener(Context context, VehicleModeListener listener) {
        fetchReceiver.removeListener(listener);
        boolean last = (fetchReceiver.getListenerCount() == 0);
        if (last) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fetchReceiver);
        }
    }

    /**
     * Schedules a job to be executed in background.
     * <p>
     * This should be called to update vehicle mode.
     */
    public void scheduleUpdate(final Context context, final String userId, final String tripId, final VehicleMode userLabeledVehicleMode) {
        final JobScheduler jobscheduler = getJobScheduler(context);

        if (jobscheduler == null) {
            Logger.setTag("remote-log-tag");
            Logger.error(schedulerUnavailableMessage);
            return;
        }

        final ComponentName serviceName = new ComponentName(
                context,
                UpdateVehicleModeJobService.class
        );
        // The job id is the trip id's hash, so scheduling again for the same trip replaces its
        // pending job instead of adding a second one. Unlike the other jobs, there is no pending
        // check and no delay. A null tripId or mode throws before anything is scheduled.
        final JobInfo.Builder jobBuilder = newJobBuilder(tripId.hashCode(), serviceName);
        jobBuilder.setExtras(createUpdateBundle(userId, tripId, userLabeledVehicleMode.getMode()));
        scheduleJob(jobscheduler, jobBuilder, updateModeLabel);
    }

    /**
     * Schedules a job to be executed in background.
     * <p>
     * This should be called to update vehicle mode for failed requests.
     */
    public void scheduleUpdateForFailedRequests(final Context context, final String userId) {
        final JobScheduler jobscheduler = getJobScheduler(context);

        if (jobscheduler == null) {
            Logger.setTag("remote-log-tag");
            Logger.error(schedulerUnavailableMessage);
            return;
        }
        // Same API 24 pending-job guard as the fetch job, so repeat calls are ignored while one is
        // queued.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                jobscheduler.getPendingJob(ResultCodes.UPDATE_FAILED_REQUESTS_JOB_ID) != null) {
            Logger.debug("%s job already scheduled - no need to reschedule", updateFailedModeLabel);
            return;
        }

        final ComponentName serviceName = new ComponentName(
                context,
                UpdateVehicleModeForFailedRequestsJobService.class
        );

        final JobInfo.Builder jobBuilder = newJobBuilder(ResultCodes.UPDATE_FAILED_REQUESTS_JOB_ID, serviceName);
        jobBuilder.setExtras(createUserBundle(userId));

        scheduleJob(jobscheduler, jobBuilder, updateFailedModeLabel);
    }

}
