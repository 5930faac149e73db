/*
 * Sends one user-chosen vehicle mode for one trip to the vehicle mode service. attach supplies the
 * user id, trip id, mode, job service and job parameters, and run rejects any empty value before
 * sending. Each attempt is an asynchronous PUT; an HTTP error or transport failure resends until
 * three attempts have been made, then broadcasts a failure, finishes the job and flags the trip so
 * the failed-requests job can retry it. A successful PUT broadcasts success with the trip id and
 * finishes the job.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.text.TextUtils;

import com.selrator.api.vehiclemode.model.UpdateVehicleModeRequest;
import com.selrator.garladex.base.GarlaDexApp;

import api.VehicleModeService;
import breadcrumbs.Breadcrumbs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database2.TripRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import log.Logger;
import app.trip.storage.VehicleModeChecker;

public class VehicleModeUpdater implements Runnable {

    private String userId;
    private String tripId;
    private String vehicleMode;
    private VehicleModeService vehicleModeService;
    private JobService jobService;
    private JobParameters jobParams;
    /**
     * Counts attempts sent; sendRequest increments it before each PUT.
     */
    private int retryCount = 0;

    public VehicleModeUpdater(VehicleModeService vehicleModeService, VehicleModeChecker scheduler) {
        this.vehicleModeService = vehicleModeService;
    }

    // Gives up after the third failed attempt.
    private void retryOrFail(String code, String message) {
        logPutError(code, message);
        // Trace: attempt 1 fails with retryCount 1, attempt 2 with 2, both resend; attempt 3 fails
        // with 3 and the updater gives up.
        if (retryCount >= 3) {
            broadcastFailure(code, message);
            jobService.jobFinished(jobParams, false);
            // Records the failure so that the failed-requests job retries the update.
            markVehicleModeUpdateFailed();
        } else {
            sendRequest();
        }
    }

    private void handleResponse(Response<Void> apiResponse) {
        if (apiResponse.isSuccessful()) {
            onSuccess();
        } else {
            // Non-2xx status as text, e.g. "500", with the HTTP reason as message.
            retryOrFail(Integer.toString(apiResponse.code()), apiResponse.message());
        }
    }

    /**
     * Listeners get the success broadcast before the job is marked finished.
     */
    private void onSuccess() {
        logPutSuccess();
        broadcastSuccess(tripId);
        jobService.jobFinished(jobParams, false);
    }

    private void logPutError(String code, String message) {
        Breadcrumbs.add("Vehicle Mode PUT unsuccessful.");
        Logger.tag("remote-log-tag");
        Logger.info("");
        Logger.tag("remote-log-tag");
        if (code == null) {
            Logger.error("Received error \"%s\" from vehicle mode service.", message);
        } else {
            Logger.error("Received error %s: %s from vehicle mode service.", code, message);
        }
    }

    private void logPutSuccess() {
        Breadcrumbs.add("Vehicle Mode PUT request successful.");
        Logger.tag("remote-log-tag");
        Logger.info("Successful vehicle mode service update for trip type");
    }

    /**
     * In-process "updateVehicleModeFailure" broadcast carrying the last code and message.
     */
    private void broadcastFailure(String code, String message) {
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(GarlaDexApp.getInstance());
        Intent failureIntent = new Intent("updateVehicleModeFailure");
        failureIntent.putExtra("code", code);
        failureIntent.putExtra("message", message);
        localBroadcast.sendBroadcast(failureIntent);
    }

    private void broadcastSuccess(String tripId) {
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(GarlaDexApp.getInstance());
        Intent successIntent = new Intent("updateVehicleModeSuccess");
        successIntent.putExtra("tripId", tripId);
        localBroadcast.sendBroadcast(successIntent);
    }

    private void sendRequest() {
        retryCount++;
        Logger.debug("Updating vehicle mode...");
        // Each attempt builds the body from the same mode string set by attach.
        UpdateVehicleModeRequest mode = new UpdateVehicleModeRequest(vehicleMode);
        vehicleModeService.updateVehicleMode(userId, tripId, mode).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> apiCall, Throwable throwable) {
                Logger.tag("remote-log-tag");
                Logger.exception(throwable, "Call to vehicle mode service failed.");
                // No HTTP status exists for a transport failure, so an empty code is passed and
                // logPutError takes its coded branch.
                retryOrFail("", throwable.getMessage());
            }

            @Override
            public void onResponse(Call<Void> apiCall, final Response<Void> apiResponse) {
                Logger.debug("Received response from vehicle mode service. Http code: %s", apiResponse.code());
                handleResponse(apiResponse);
            }
        });
    }

    /**
     * Sets the flag that FailedRequestsUpdater later clears with false after a successful retry.
     */
    private void markVehicleModeUpdateFailed() {
        TripRepository repository = TripRepository.getInstance();
        repository.asyncSetVehicleModeUpdateFailed(tripId, true);
    }

    /**
     * Called by the job service on every start, replacing the previous job's values on this reused
     * instance.
     */
    void attach(String userId, String tripId, String vehicleMode, JobService jobService, JobParameters jobParams) {
        this.userId = userId;
        this.tripId = tripId;
        this.vehicleMode = vehicleMode;
        this.jobService = jobService;
        this.jobParams = jobParams;
    }

    @Override
    public void run() {
        // Values come from job extras, so a missing extra gives null and throws here on the
        // executor thread.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tripId) || TextUtils.isEmpty(vehicleMode)) {
            throw new IllegalStateException("The following cannot be null: userId, tripId, userLabeledVehicleMode");
        }
        sendRequest();
    }
}
