/*
 * Marks trips as removed locally and pushes their removed status to a backend. markTripRemoved
 * sets the flag in the repository and schedules a background job. updatePendingTrips loads the
 * trips whose removed status is not yet synced and hands them to submitTrips. submitTrips sends
 * each trip through submitTripUpdate, which reads and decrypts stored credentials, and then
 * through sendRemoval, which calls the TripClient. Each per-trip outcome updates one shared
 * success/failure map, and reportIfAllProcessed notifies the caller's listener once the counts
 * reach the number of trips.
 */
package com.selrator.garladex.utilities.trips.removetrip

import android.text.TextUtils
import trigger.DebugFlags
import app.crypto2.StringCipher
import app.database2.TripRepository
import app.prefs.PreferencesHelper
import app.trip2.TripClient
import app.velsania.TripRemovedStatusScheduler
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import java.util.Locale
import log.Logger

/**
 * Use this when removing trips
 */
object TripRemovalUpdater {

    /**
     * Callback used both by callers of updatePendingTrips and internally for each trip; onFailure
     * carries a readable reason.
     */
    interface TripRemovalListener {
        fun onSuccess()
        fun onFailure(errorMessage: String)
    }

    @JvmStatic
    fun markTripRemoved(tripId: String) {
        val tripRepository = TripRepository.getInstance()
        // Sets the local removed flag asynchronously; the backend is not contacted here, only
        // through the scheduled job.
        tripRepository.asyncSetTripRemoved(tripId, true)

        // Schedule update of trip in backend
        Logger.debug("marking trip as removed")
        Logger.info("Trip Id: %s", tripId)
        Logger.debug("scheduling job to update Trip Removed Status")
        // The job is scheduled straight after the asynchronous call, without waiting for the
        // repository write to finish.
        TripRemovedStatusScheduler.schedule()
    }

    /**
     * Loads the pending trips, then calls submitTrips with them
     */
    @JvmStatic
    fun updatePendingTrips(listener: TripRemovalListener?) {
        val tripRepository = TripRepository.getInstance()
        // Submission starts only inside this callback, after the trips with an unsynced removed
        // status have been loaded.
        tripRepository.asyncLoadTripsWithUnsyncedRemovedStatus { trips ->
            submitTrips(listener, trips)
        }
    }

    /**
     * Submits the removed status of every trip and counts the results in a map,
     * so that the listener is informed once all submissions are complete.
     */
    private fun submitTrips(
        listener: TripRemovalListener?,
        trips: List<Trip>
    ) {
        // Tally shared by every per-trip callback; its two values summed are compared with
        // trips.size to decide when the whole batch has been handled.
        val successAndFailureCount = hashMapOf("success" to 0, "failure" to 0)

        // With no trips the sum 0 equals the size 0, so the listener gets onSuccess at once rather
        // than never being called.
        if (trips.isEmpty()) {
            reportIfAllProcessed(successAndFailureCount, trips, listener)
            return
        }

        trips.forEach { trip ->
            Logger.info(
                "Trip with Trip ID %s will be submitted to update trip removed status. " +
                    "Backend status: %s db status: %s",
                trip.tripId,
                trip.backendRemovedStatus,
                trip.isRemoved
            )

            // Trips without an id or type are logged and never submitted, so they count as
            // failures.
            if (trip.tripId != null && trip.tripType != null) {
                // Each trip's result arrives through this anonymous listener, which feeds the
                // shared tally instead of calling the caller's listener directly.
                submitTripUpdate(
                    trip.tripId,
                    trip.tripType.toString(),
                    object : TripRemovalListener {
                        override fun onSuccess() {
                            Logger.info("Incrementing successCount")
                            successAndFailureCount["success"] = successAndFailureCount["success"]!!.plus(
                                1
                            )

                            // Called after every single result; only the call that brings the
                            // total up to trips.size reports to the caller.
                            reportIfAllProcessed(successAndFailureCount, trips, listener)
                        }

                        override fun onFailure(errorMessage: String) {
                            Logger.info("Incrementing failureCount - %s", errorMessage)
                            successAndFailureCount["failure"] = successAndFailureCount["failure"]!!.plus(
                                1
                            )

                            reportIfAllProcessed(successAndFailureCount, trips, listener)
                        }
                    }
                )
            } else {
                Logger.setTag("remote-log-tag")
                Logger.error("Issue with trip during update removed status")
                // Counting skipped trips keeps the total reachable; without it the sum could never
                // equal trips.size and the caller would not hear back.
                successAndFailureCount["failure"] = successAndFailureCount["failure"]!!.plus(1)
                reportIfAllProcessed(successAndFailureCount, trips, listener)
            }
        }
    }

    private fun reportIfAllProcessed(
        successAndFailureCount: Map<String, Int>,
        trips: List<Trip>,
        listener: TripRemovalListener?
    ) {
        // If we are done with successes and failures, give the user
        // the result they care about: Did *all* of the pending
        // trips sync
        val successCount = successAndFailureCount["success"] ?: 0
        val failureCount = successAndFailureCount["failure"] ?: 0
        Logger.info("Total Trips: ${trips.size} successCount: $successCount failureCount: $failureCount")
        // Example: with 3 trips and results of 2 successes and 1 failure, the third result makes
        // the sum 3, so onFailure("1 trip deletions failed") is sent. Any single failure turns the
        // whole batch into a failure.
        if (successAndFailureCount.values.sum() == trips.size) {
            Logger.info("All pending trips processed")
            if (failureCount > 0) {
                listener?.onFailure("$failureCount trip deletions failed")
            } else {
                listener?.onSuccess()
            }
        }
    }

    @JvmStatic
    fun createApiClient(): TripClient {
        return TripClient.getInstance(DebugFlags.baseUrl)
    }

    private fun submitTripUpdate(
        tripId: String,
        tripType: String,
        listener: TripRemovalListener?
    ) {
        // Both credentials are read with an empty-string default and decrypted below before use.
        val arityUserId = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "ARITY_USER_ID",
            ""
        )
        val arityScopeToken = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "ARITY_SCOPE_TOKEN",
            ""
        )

        val userId = StringCipher.decrypt(arityUserId)
        val scopeToken = StringCipher.decrypt(arityScopeToken)

        // Missing credentials fail this trip through the listener without any network call.
        if (!TextUtils.isEmpty(userId)
            && !TextUtils.isEmpty(scopeToken)
        ) {
            sendRemoval(userId, tripId, scopeToken, tripType, listener)
        } else {
            Logger.setTag("remote-log-tag")
            Logger.error("Bad user id or scope token")
            listener?.onFailure("Bad user id or scope token")
        }
    }

    private fun sendRemoval(
        userId: String,
        tripId: String,
        scopeToken: String,
        tripType: String,
        listener: TripRemovalListener?
    ) {
        val tripClient = createApiClient()
        tripClient.reportTrip(userId, tripId, scopeToken, tripType, object : TripClient.TripCallback {
            // This callback covers every response; only status 200 counts as success, and any
            // other code is reported as a failure.
            override fun onSuccess(tripId: String, statusCode: Int) {
                Logger.setTag("remote-log-tag")
                Logger.info("Trip Removed Status: Success. TripId: %s. Response Code: %s. TripType: %s", tripId, statusCode, tripType)
                if (statusCode == 200) {
                    // The saved removed status is false when the type matches TripType.DRIVING's
                    // api value, ignoring case, and true for every other type. For example, a
                    // driving trip is stored with false.
                    val isRemovedStatus = tripType
                        .lowercase(Locale.ROOT) != TripType.DRIVING.apiValue.lowercase(
                        Locale.ROOT
                    )
                    val tripRepository = TripRepository.getInstance()
                    // The repository records the submission before the listener is told of
                    // success.
                    tripRepository.asyncSetRemoveTripSubmitted(tripId, isRemovedStatus)
                    Logger.info("Updated trip in db id: %s RemovedStatus: %s", tripId, isRemovedStatus.toString())
                    listener?.onSuccess()
                } else {
                    listener?.onFailure("Error from Update Trip Removed Status service - statusCode: $statusCode")
                }
            }

            // Errors from the client are forwarded as failures that include the trip id and the
            // message.
            override fun onError(tripId: String, errorMsg: String) {
                Logger.setTag("remote-log-tag")
                Logger.info("Update Trip Removed Status service failed id: $tripId errorMsg: $errorMsg")
                listener?.onFailure("Update Trip Removed Status service failed id: $tripId errorMsg: $errorMsg")
            }
        })
    }
}
