/*
 * Looks up the server-side vehicle mode for recent trips still typed as unknown. run loads those
 * trips asynchronously, drops any older than ten days and sends one GET per trip; pendingRequests,
 * set to the trip count, is decremented once per answered request and the job is finished when it
 * reaches zero. A usable response is checked against VehicleModeChecker, after which analytics,
 * badge, summary and streak work follow and a local success broadcast is sent; every failure path
 * sends a local failure broadcast with a code and message. attach must be called before run.
 */
package com.selrator.garladex.utilities.vehiclemode;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;

import app.analytics.AnalyticsTracker;
import app.analytics.VehicleModeAnalytics;
import app.badges.BadgeManager;
import breadcrumbs.Breadcrumbs;
import app.database2.TripRepository;
import app.analytics.events.VehicleModeEvents;
import app.format.AppUtils;
import app.format.DateUtils;
import app.messaging.RewardReporter;
import app.prefs.TripSummaryRepository;
import app.trip.storage.VehicleModeChecker;
import app.streaks.StreakNotifier;
import app.streaks.StreakTracker;
import app.vehiclemode.TripCardUpdater;

import com.selrator.api.vehiclemode.model.ErrorResponse;
import com.selrator.api.vehiclemode.model.VehicleMode;
import com.selrator.api.vehiclemode.model.VehicleModeResponse;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.model.TripSummaryCounts;
import com.selrator.garladex.ui.home.helpers.model.Streaks;
import com.selrator.garladex.utilities.trips.TripType;
import com.selrator.garladex.utilities.trips.removetrip.TripRemovalUpdater;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import api.VehicleModeService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import log.Logger;

public class VehicleModeFetcher implements Runnable {

    private VehicleModeService vehicleModeService;
    /**
     * Consulted once per successful response; its matchesVehicleMode result decides whether the
     * trip's follow-up work runs.
     */
    private VehicleModeChecker scheduler;
    private TripRepository repository;
    private JobService jobService;
    private JobParameters jobParams;
    /**
     * Outstanding GET count shared by all callbacks; atomic so no decrement is lost if callbacks
     * overlap.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger();

    public VehicleModeFetcher(VehicleModeService vehicleModeService, VehicleModeChecker scheduler) {
        this.vehicleModeService = vehicleModeService;
        this.scheduler = scheduler;
    }

    private void processTrips(List<Trip> unknownTrips) {
        // With nothing to fetch the job is finished directly, without touching pendingRequests.
        if (unknownTrips == null || unknownTrips.size() <= 0) {
            Logger.tag("remote-log-tag");
            Logger.info("Vehicle Mode: no unknown trip types within 3 days found.");
            jobService.jobFinished(jobParams, false);
            return;
        }
        // One request per trip; the job is finished once the last of them has been answered.
        pendingRequests.set(unknownTrips.size());
        // The count is set before the first request is enqueued, so an early answer cannot
        // decrement a stale value; with three trips it goes 3, 2, 1, 0 and the last answer
        // finishes the job.
        for (Trip trip : unknownTrips) {
            Logger.tag("remote-log-tag");
            Logger.info("Vehicle Mode: checking vehicle mode for tripId=%s, startTime=%s, endTime=%s", trip.getTripId(), trip.getStartTime(), trip.getEndTime());
            requestVehicleMode(trip.getTripId());
        }

    }

    private void requestVehicleMode(String tripId) {
        Logger.tag("remote-log-tag");
        Logger.info("Fetching vehicle mode...");
        // Only the failure callback uses the captured tripId; the response path recovers the id
        // from the request URL instead.
        vehicleModeService.getVehicleMode(tripId).enqueue(new Callback<VehicleModeResponse>() {
            @Override
            public void onFailure(Call<VehicleModeResponse> apiCall, Throwable throwable) {
                Logger.tag("remote-log-tag");
                Logger.error("%s Fail. Trip Id: %s", "Vehicle Mode Service:", tripId);
                // A transport failure has no HTTP status, so the code sent is "0".
                broadcastFailure("0", "Vehicle Mode GET Failed");
                finishIfLastRequest();
            }

            @Override
            public void onResponse(
                    Call<VehicleModeResponse> apiCall,
                    Response<VehicleModeResponse> apiResponse) {
                handleResponse(apiResponse);
            }
        });
    }

    // Keeps only the trips from the last 10 days.
    private List<Trip> filterRecentTrips(List<Trip> unknownTrips) {
        // The cutoff is ten days before the current time, formatted with the same pattern, and
        // removeTripsBefore drops trips earlier than it.
        String oldestDateForFetch =
                DateUtils.previousDate(
                        DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss"),
                        10L);
        // If previousDate returns an empty string, the list passes through unfiltered and only an
        // error is logged.
        if (!oldestDateForFetch.equals("")) {
            unknownTrips = AppUtils.removeTripsBefore(unknownTrips, oldestDateForFetch);
        } else {
            Logger.tag("remote-log-tag");
            Logger.error("Vehicle Mode: Unable to filter unknown trips list.");
        }
        return unknownTrips;
    }

    private void handleFailedResponse(Response<VehicleModeResponse> apiResponse, VehicleModeResponse response) {
        Logger.tag("remote-log-tag");
        // The last path segment of the request URL is the trip id.
        List<String> tripIds = apiResponse.raw().request().url().pathSegments();
        String tripId = tripIds.get(tripIds.size() - 1);
        if (tripId != null && !tripId.isEmpty()) {
            Logger.error("%s bad response for trip %s", "Vehicle Mode Service:", tripId);
        } else {
            Logger.error("%s bad response.", "Vehicle Mode Service:");
        }

        String code;
        String message;
        // Without errors in the body, the HTTP status and reason are used, e.g. code "404";
        // otherwise every error is logged and the first one's code and message are broadcast.
        if (response == null ||
                response.getErrors() == null ||
                response.getErrors().isEmpty()) {
            code = Integer.toString(apiResponse.code());
            message = apiResponse.message();
        } else {
            List<ErrorResponse> errors = response.getErrors();
            for (ErrorResponse err : errors) {
                Logger.tag("remote-log-tag");
                Logger.error("%s: Error code: %s Message: %s", "Vehicle Mode Service:", err.getCode(), err.getMessage());
            }
            code = errors.get(0).getCode();
            message = errors.get(0).getMessage();
        }
        broadcastFailure(code, message);
        Breadcrumbs.add("Vehicle Mode Unsuccessful");
        finishIfLastRequest();
    }

    /**
     * Any mode other than AUTOMOBILE_DRIVER, as resolved by vehicleModeForValue, marks the trip
     * removed through TripRemovalUpdater.
     */
    private void discardIfNotDriver(String mode, String tripId) {
        VehicleMode vehicleMode = VehicleMode.UNKNOWN.vehicleModeForValue(mode);
        if (vehicleMode != VehicleMode.AUTOMOBILE_DRIVER) {
            TripRemovalUpdater.markTripRemoved(tripId);
        }
    }

    private void handleResponse(Response<VehicleModeResponse> apiResponse) {
        VehicleModeResponse response = apiResponse.body();
        // All four checks must hold; a 2xx response whose body has errors or no prediction still
        // goes to the failure path and counts as answered there.
        if (apiResponse.isSuccessful() && response != null &&
                response.getVmData().getTripInfo().getVehicleModePrediction() != null &&
                (response.getErrors() == null || response.getErrors().isEmpty())) {
            TripCardUpdater tripCardUpdater = new TripCardUpdater();
            // The mode, trip id and prediction are all read from the response's trip info rather
            // than from the request.
            String mode = tripCardUpdater.getVehicleMode(response.getVmData().getTripInfo());
            String tripId = response.getVmData().getTripInfo().getTripId();
            String prediction = tripCardUpdater.getPrediction(response.getVmData().getTripInfo());

            VehicleModeAnalytics vehicleModeAnalytics = new VehicleModeAnalytics();
            Hashtable<String, Object> table = vehicleModeAnalytics.toAnalyticsMap(
                    mode,
                    tripId
            );

            // The analytics event carries only the mode and trip id.
            AnalyticsTracker.INSTANCE.track(table, "VehicleModeResponse", "ActionContext");

            Breadcrumbs.add("Vehicle Mode GET request successful.");
            applyVehicleMode(mode, tripId, prediction);
        } else {
            Breadcrumbs.add("Vehicle Mode GET request unsuccessful.");
            handleFailedResponse(apiResponse, response);
        }
    }

    private void applyVehicleMode(String mode, String tripId, String prediction) {
        // UNKNOWN only serves as the receiver for vehicleModeForValue, which turns the mode string
        // into a VehicleMode.
        VehicleMode vehicleMode = VehicleMode.UNKNOWN;
        Logger.tag("remote-log-tag");
        Logger.info("%s successful - setting trip type to: %s. Trip Id: %s. Vehicle Mode Prediction was: %s", "Vehicle Mode Service:", mode, tripId, prediction);
        // Only the job is finished unless the trip's vehicle mode was applied.
        if (!scheduler.matchesVehicleMode(tripId, vehicleMode.vehicleModeForValue(mode))) {
            finishIfLastRequest();
            return;
        }
        discardIfNotDriver(mode, tripId);
        BadgeManager manager = new BadgeManager();
        manager.registerListeners();
        // The response event is logged only after trip summary counts finish loading.
        new TripSummaryRepository(TripRepository.getInstance())
                .fetchSummaryCounts(new TripSummaryRepository.TripSummaryCallback() {
                    @Override
                    public void onCountsReady(TripSummaryCounts counts) {
                        new VehicleModeEvents().serviceCallResponse(tripId, prediction, mode);
                    }
                });

        if (GarlaDexApp.remoteConfig.isStreaksEnabled()) {
            StreakTracker tracker = new StreakTracker(TripRepository.getInstance());
            // With streaks on, the success broadcast comes from the streak callback about one
            // second later, after finishIfLastRequest has already run.
            fetchStreaks(tracker, () -> onStreaksReady(mode, tripId));
        } else {
            broadcastModeSuccess(mode, tripId);
        }
        // Both branches of this method decrement pendingRequests exactly once, keeping the
        // job-finish count consistent.
        finishIfLastRequest();
    }

    private void finishIfLastRequest() {
        // Only the callback that brings the count to zero calls jobFinished; decrementAndGet makes
        // that a single caller.
        if (pendingRequests.decrementAndGet() == 0) {
            jobService.jobFinished(jobParams, false);
        }
    }

    private void onStreaksReady(String mode, String tripId) {
        broadcastModeSuccess(mode, tripId);
    }

    private void onUnknownTrips(List<Trip> result) {
        processTrips(filterRecentTrips(result));
    }

    /**
     * Runs the task directly on the current thread.
     */
    private static void runTask(Runnable task) {
        task.run();
    }

    /**
     * Loads streaks, stores them in the feedback manager, sends streak messages, then runs the
     * runnable 1000 ms later through a Handler bound to the thread that received the streaks,
     * which must have a Looper.
     */
    public void fetchStreaks(StreakTracker streaksTracker, Runnable runnable) {
        Function1<Streaks, Unit> streaksCallback = streaks -> {
            GarlaDexApp.feedbackManager.setStreaks(streaks);
            new StreakNotifier(
                    new RewardReporter()
            ).sendStreakMessages(
                    streaks,
                    GarlaDexApp.remoteConfig.isStreaksEnabled()
            );
            new Handler().postDelayed(() -> {
                runTask(runnable);
            }, 1000L);
            // Kotlin's Function1<Streaks, Unit> accepts null as the Unit result from Java.
            return null;
        };
        streaksTracker.loadStreaks(streaksCallback);
    }

    /**
     * Sends an in-process "getVehicleModeFailure" broadcast with code and message extras for
     * registered receivers.
     */
    private void broadcastFailure(String code, String message) {
        Logger.info("VM: postErrorNotification - %s", message);
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(GarlaDexApp.getInstance());

        Intent failureIntent = new Intent("getVehicleModeFailure");
        failureIntent.putExtra("code", code);
        failureIntent.putExtra("message", message);
        localBroadcast.sendBroadcast(failureIntent);
    }

    /**
     * Sends an in-process "getVehicleModeSuccess" broadcast with mode and tripId extras.
     */
    private void broadcastModeSuccess(String mode, String tripId) {
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(GarlaDexApp.getInstance());
        Intent failureIntent = new Intent("getVehicleModeSuccess");
        failureIntent.putExtra("mode", mode);
        failureIntent.putExtra("tripId", tripId);
        localBroadcast.sendBroadcast(failureIntent);
    }

    @Override
    public void run() {
        Logger.tag("remote-log-tag");
        Logger.info("Vehicle Mode: FetchVehicleModeJob run");
        // Trips are selected by the string "unknown", UNKNOWN's API value; the load is
        // asynchronous and continues in onUnknownTrips.
        repository.asyncLoadTripsByType(TripType.UNKNOWN.getApiValue(), result -> onUnknownTrips(result));
    }

    /**
     * Called on each job start, so this reused instance refers to the current job's service and
     * parameters.
     */
    void attach(JobService jobService, JobParameters jobParams, TripRepository repository) {
        this.jobService = jobService;
        this.jobParams = jobParams;
        this.repository = repository;
    }
}
