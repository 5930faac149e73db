/*
 * Decides whether a trip needs contextual-speeding data and, if so, runs the sequencer with three
 * handlers. The handlers save each chunk's response, mark the trip once every chunk succeeded and
 * relay outcomes to the caller. The caller's callbacks live in fields that each
 * fetchContextualSpeeding call overwrites, so the handlers report to the latest caller.
 */
package app.garrolia

import app.database2.TripRepository
import app.flags.isOne
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType

class ContextualSpeedingTripHandler(private val sequencer: ContextualSpeedingCallSequencer,
                                    private val databaseHandler : TripRepository) {

    /**
     * Assigned on each fetch before the sequencer starts; a handler running before any fetch would
     * throw, as lateinit fields are then uninitialized.
     */
    private lateinit var successCallback : (Trip) -> Unit
    private lateinit var failureCallback : (Boolean,Trip) -> Unit

    fun fetchContextualSpeeding(trip :Trip,
                                success : (Trip) -> Unit,
                                failure : (Boolean,Trip) -> Unit) {
        successCallback = success
        failureCallback = failure
        // When this check fails, neither callback is invoked.
        if(shouldFetchSpeeding(trip)){
            sequencer.sendSpeedingRequests(trip,::handleServiceCallSuccessSaveSpeedLimitsToTable,::handleHaveAllServiceCallsBeenCompletedSuccessfully,::handleServiceCallFailure)
        }
    }

    /**
     * Marks the GarroLia service as called only when every chunk request succeeded. A single
     * failed chunk leaves the flag unset.
     */
    internal fun handleHaveAllServiceCallsBeenCompletedSuccessfully(trip: Trip){
        databaseHandler.asyncSetGarroLiaServiceCalled( trip.tripId,true)
    }

    internal fun handleServiceCallFailure(haveAllServiceCallsBeenCompleted : Boolean,trip : Trip){
        // The flag says whether this failure was the last chunk to finish.
        failureCallback(haveAllServiceCallsBeenCompleted,trip)
    }

    internal fun handleServiceCallSuccessSaveSpeedLimitsToTable(trip: Trip, contextualSpeedingResponse: ContextualSpeedingResponse, haveAllServiceCallsBeenCompleted: Boolean) {
        databaseHandler.asyncSaveSpeedingResponse(
            trip.tripId,
            contextualSpeedingResponse
        ) {
            // Success fires after the save, only for the last chunk to finish, even if earlier
            // chunks failed, because the flag counts completions rather than successes.
            if(haveAllServiceCallsBeenCompleted) {
                successCallback(trip)
            }
        }
    }

    fun shouldFetchSpeeding(trip: Trip) =
        !trip.hasGarroLiaServiceBeenCalledSuccessfully()
            &&
        trip.tripType == TripType.DRIVING &&
        isOne(GarlaDexApp.remoteConfig.appConfig().contextualSpeeding.enable)

}
