/*
 * Splits a trip's stored GPS trail into chunks of 1000 points, sends each chunk to the
 * contextual-speeding service and reports results through three caller callbacks. Two instance
 * counters are zeroed at the start of each run and bumped inside sendGpsChunk before the caller's
 * callback runs. They let each callback know whether every chunk has finished and whether all of
 * them succeeded. The counters describe only the latest run.
 */
package app.garrolia

import app.database2.TripRepository
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.google.gson.Gson

class ContextualSpeedingCallSequencer(private val serviceTransform: ContextualSpeedingRequest, private val databaseHandler : TripRepository) {

    /**
     * Counts chunk requests that ended in any way: success, error callback or thrown exception.
     */
    private var completedCalls = 0
    /**
     * Counts successes only, so it reaches the chunk count only when no chunk failed.
     */
    private var successfulCalls  = 0

    fun allCallsCompleted(numberOfServiceCallsToMake: Int, numberOfServiceCallsCompleted: Int ) = numberOfServiceCallsToMake == numberOfServiceCallsCompleted

    fun invokeSuccessIfAllCompleted(numberOfServiceCallsToMake: Int,
                                    numberOfServiceCallsCompletedSuccessfully: Int,
                                    trip: Trip,
                                    success: (Trip) -> Unit) {
        // A single failed chunk keeps the two counts apart, so success is skipped for that run.
        if (numberOfServiceCallsToMake == numberOfServiceCallsCompletedSuccessfully) {
            success(trip)
        }
    }

    fun sendSpeedingRequests(trip : Trip,
                             serviceCallSuccess : (Trip, ContextualSpeedingResponse, Boolean) -> Unit,
                             haveAllServiceCallsBeenCompletedSuccessfully: (Trip) -> Unit,
                             serviceCallFailure: (Boolean,Trip) -> Unit){
        resetCounters()
        // With chunks of 1000, a 2500-point trail gives chunks of 1000, 1000 and 500 points, so
        // three requests, and the third to finish sees true. An empty trail gives no chunks, so no
        // callback fires at all.
        databaseHandler.asyncLoadGpsTrails(trip.tripId) { gpsTrails ->
                    val gpsChunks = chunkGpsTrail(gpsTrails, 1000)
                    gpsChunks.forEach { gpsTrailChunk ->
                    sendGpsChunk(gpsTrailChunk,
                        { responseString ->
                            val contextualSpeedingResponse =
                                Gson().fromJson(responseString, ContextualSpeedingResponse::class.java)
                            // completedCalls was already incremented in sendGpsChunk, so this flag
                            // is true for the last chunk to finish.
                            serviceCallSuccess(trip, contextualSpeedingResponse, allCallsCompleted(gpsChunks.size, completedCalls))
                            invokeSuccessIfAllCompleted(gpsChunks.size, successfulCalls, trip,haveAllServiceCallsBeenCompletedSuccessfully)
                        }, {
                            serviceCallFailure(allCallsCompleted(gpsChunks.size, completedCalls),trip)
                        })
                    }
                }
    }

    private fun resetCounters() {
        completedCalls = 0
        successfulCalls = 0
    }

    fun sendGpsChunk(gpsChunk: List<GPSTrailBean>, serviceSuccess: (String) -> Unit, failure: () -> Unit) {
        try {
            // The chunk is placed on the shared request object before the request is sent.
            serviceTransform.setGpsTrailList(gpsChunk)
            serviceTransform.requestContextualSpeeding({ responseString ->
                completedCalls++
                successfulCalls++
                serviceSuccess(responseString)
            }, {
                completedCalls++
                failure()
            })
        } catch (e: Exception) {
            completedCalls++
            failure()
        }
    }

    fun chunkGpsTrail(gpsTrail: List<GPSTrailBean>, chunkSize: Int): List<List<GPSTrailBean>> {
        return gpsTrail.chunked(chunkSize)
    }

    companion object {
    }
}
