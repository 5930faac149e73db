/*
 * Retries vehicle mode updates for trips the repository has flagged as failed. attach must supply
 * the user id, job service, job parameters and repository before run; run loads the flagged trips
 * asynchronously and sends one PUT per trip, converting the trip's type to a vehicle mode. A
 * successful PUT clears the trip's flag and finishes the job, while an HTTP error or transport
 * failure is logged and finishes the job without rescheduling, leaving the flag set.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import com.selrator.api.vehiclemode.model.UpdateVehicleModeRequest;
import com.selrator.api.vehiclemode.model.VehicleMode;
import com.selrator.garladex.model.Trip;

import java.util.List;

import api.VehicleModeService;
import breadcrumbs.Breadcrumbs;
import app.database2.TripRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import log.Logger;
import app.tripmode.TripModeConverter;

public class FailedRequestsUpdater implements Runnable {

    /**
     * Prefix for every log line written by this updater.
     */
    private String jobName = "Update Vehicle Mode Job";
    private String userId;
    private JobService jobService;
    private JobParameters jobParams;
    private TripRepository repository;
    private VehicleModeService vehicleModeService;

    public FailedRequestsUpdater(VehicleModeService vehicleModeService) {
        this.vehicleModeService = vehicleModeService;
    }

    private void failWithError(String code, String message) {
        logPutError(code, message);
        jobService.jobFinished(jobParams, false);
    }

    /**
     * A non-2xx status is reported with its numeric code as text, so a 503 becomes code "503" with
     * the HTTP reason as message.
     */
    private void handlePutResponse(Response<Void> apiResponse, String tripId) {
        if (apiResponse.isSuccessful()) {
            completeTrip(tripId);
        } else {
            failWithError(Integer.toString(apiResponse.code()), apiResponse.message());
        }
    }

    private void completeTrip(String tripId) {
        logPutSuccess(tripId);
        jobService.jobFinished(jobParams, false);
        // false here clears the failed flag; VehicleModeUpdater sets true after final failure.
        repository.asyncSetVehicleModeUpdateFailed(tripId, false);
    }

    private void onFailedTrips(List<Trip> failedTrips) {
        // An empty list logs and finishes the job.
        if (failedTrips == null || failedTrips.size() <= 0) {
            Logger.info("%s: no updates required.", jobName);
            jobService.jobFinished(jobParams, false);
        } else {
            Logger.info("%s: Retry for failed trips has %s trips in DB", jobName, failedTrips.size());
            // Requests are enqueued back to back, so responses for several trips can arrive in any
            // order.
            for (Trip trip : failedTrips) {
                Logger.info("%s: updating vehicle mode for trip %s", jobName, trip.getTripId());
                updateTripMode(trip);
            }
        }
    }

    private void logPutError(String code, String message) {
        Breadcrumbs.add("Vehicle Mode PUT unsuccessful.");
        Logger.tag("remote-log-tag");
        Logger.info("");
        Logger.tag("remote-log-tag");
        // The null-code branch logs the message alone; the transport-failure path here passes an
        // empty string rather than null, so it takes the coded branch.
        if (code == null) {
            Logger.error("Received error \"%s\" from vehicle mode service.", message);
        } else {
            Logger.error("Received error %s: %s from vehicle mode service.", code, message);
        }
    }

    private void logPutSuccess(String tripId) {
        Breadcrumbs.add("Vehicle Mode PUT request successful.");
        Logger.tag("remote-log-tag");
        Logger.info("Successful VM update for trip %s to type", tripId);
    }

    private void updateTripMode(Trip trip) {
        TripModeConverter converter = new TripModeConverter();
        VehicleMode mode = converter.toVehicleMode(trip.getTripType());

        // The request body carries only the mode string of the converted vehicle mode.
        UpdateVehicleModeRequest modeRequest = new UpdateVehicleModeRequest(mode.getMode());
        vehicleModeService.updateVehicleMode(userId, trip.getTripId(), modeRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> apiCall, Throwable throwable) {
                        Logger.tag("remote-log-tag");
                        Logger.exception(throwable, "Call to vehicle mode service failed.");
                        // A transport failure has no HTTP status, so an empty code is passed.
                        failWithError("", throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Void> apiCall, final Response<Void> apiResponse) {
                        Logger.debug("Received response from vehicle mode service. Http code: %s", apiResponse.code());
                        handlePutResponse(apiResponse, trip.getTripId());
                    }
                });
    }

    /**
     * Called by the job service on every start, so this reused instance takes the latest job's
     * parameters and user id.
     */
    void attach(String userId, JobService jobService, JobParameters jobParams, TripRepository repository) {
        this.userId = userId;
        this.jobService = jobService;
        this.jobParams = jobParams;
        this.repository = repository;
    }

    @Override
    public void run() {
        // The user id comes from the job extras; null or empty throws on the executor thread
        // before any repository access.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("The following cannot be null: userId, tripId, userLabeledVehicleMode");
        }
        repository.asyncLoadVehicleModeUpdateFailedTrips(result -> onFailedTrips(result));
    }
}
