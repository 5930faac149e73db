/*
 * Parameters for one mock trip: per-event counts, date and start-time strings, a termination code
 * and two switches. They reach MockTripGenerator.createTrip through DebugPresenter.buildTripInfo.
 */
package app.accessor

data class InstantDebugTrip(
    val tripId: String,
    val speedingEventCount: Int,
    val brakingEventCount: Int,
    val phoneUnlockEventCount: Int,
    val incomingCallEventCount: Int,
    val outgoingCallEventCount: Int,
    val incomingHandsFreeCallEventCount: Int,
    val outgoingHandsFreeCallEventCount: Int,
    val date: String,
    val startTime: String,
    val terminationReasonCode: Int,
    val missingGpsSequence: Boolean,
    val includeContextualSpeedingEvent: Boolean
)
