/*
 * Computes the four streak values from the repository's unsynced driving trips and hands them to a
 * callback supplied by the caller. loadStreaks keeps only driving trips that start at or after the
 * stored first-enabled date. For both the no-events rule and the no-distracted-driving rule, it
 * then counts the clean run at the start of the list and the longest clean run anywhere in the
 * list. The first-enabled date is created and stored the first time it is needed, then reused.
 */
package app.streaks

import app.database2.TripRepository
import app.format.DateUtils
import app.geocode.EventCodes
import app.prefs.AppPreferences
import com.selrator.garladex.model.Trip
import com.selrator.garladex.ui.home.helpers.model.Streaks
import com.selrator.garladex.utilities.trips.TripType

/**
 * StreakTracker loads the user's trips and then calculate current and best streaks
 */
class StreakTracker(private val arityDatabaseHandler: TripRepository) {

    fun reportZeroStreaks(success: (Streaks) -> Unit) = success(Streaks(0, 0, 0, 0))

    fun loadStreaks(success: (Streaks) -> Unit) {
        // These counters are captured and updated by the repository callback, and they start fresh
        // for each loadStreaks call.
        var tempPerfectTripBestStreak = 0
        var perfectTripBestStreak = 0
        var tempNoDistractedDrivingBestStreak = 0
        var noDistractedDrivingBestStreak = 0

        arityDatabaseHandler.asyncLoadUnsyncedTrips { trips ->
            val drivingTrips = trips.filter { it.tripType == TripType.DRIVING }

            val tripsAfterEnabledDate = filterTripsAfterEnabledDate(drivingTrips)

            val perfectTrips = countPerfectTrips(tripsAfterEnabledDate)
            val noDistractedTrips = countNoDistractedTrips(tripsAfterEnabledDate)

            // Example for event counts [0,0,2,0,0,0]: the running value goes 1,2,0,1,2,3, so the
            // best is 3, while the leading run from countPerfectTrips is 2.
            tripsAfterEnabledDate.forEach { trip ->
                tempPerfectTripBestStreak = nextPerfectStreak(trip, tempPerfectTripBestStreak)
                perfectTripBestStreak = maxOf(tempPerfectTripBestStreak, perfectTripBestStreak)

                tempNoDistractedDrivingBestStreak = nextNoDistractedStreak(trip, tempNoDistractedDrivingBestStreak)
                noDistractedDrivingBestStreak = maxOf(tempNoDistractedDrivingBestStreak, noDistractedDrivingBestStreak)
            }

            // Results reach the caller only through success, from inside the repository's
            // callback.
            success(
                Streaks(
                    perfectTrips,
                    perfectTripBestStreak,
                    noDistractedTrips,
                    noDistractedDrivingBestStreak
                )
            )
        }
    }

    // Counts the leading run of trips without any events
    private fun countPerfectTrips(trips: List<Trip>): Int =
        trips.takeWhile { it.eventList.isEmpty() }.size

    // Counts the leading run of trips without a distracted driving event (type 102105106)
    private fun countNoDistractedTrips(trips: List<Trip>): Int =
        trips.takeWhile { trip -> trip.eventList.none { EventCodes.matchesEventCode(it, 102105106) } }.size

    /**
     * Extends the running streak by one for a trip with no events, and resets it to 0 otherwise.
     */
    private fun nextPerfectStreak(trip: Trip, tempPerfectTripBestStreak: Int) =
        if (trip.eventList.size == 0)
            tempPerfectTripBestStreak.inc()
        else
            0

    private fun nextNoDistractedStreak(trip: Trip, tempNoDistractedDrivingBestStreak: Int) =
        if (trip.eventList.none { EventCodes.matchesEventCode(it, 102105106) })
            tempNoDistractedDrivingBestStreak.inc()
        else
            0

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun filterTripsAfterEnabledDate(trips: List<Trip>) =
        trips.filter { trip ->
            val tripStartTime = DateUtils.helper.millisSince(trip.startTime, "yyyy-MM-dd'T'HH:mm:ss")
            // getFirstEnabledDate runs once per trip here, and its first call may store today's
            // date.
            val firstEnabledStartTime = DateUtils.helper.millisSince(getFirstEnabledDate(), "yyyy-MM-dd")

            tripStartTime >= firstEnabledStartTime
        }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getFirstEnabledDate(): String {
        val firstEnabledDate = AppPreferences.getString("STREAKS_FIRST_ENABLED_DATE", false)
        // An empty stored value is replaced by today's date, which is saved and returned, so later
        // calls keep the same start date.
        return when (firstEnabledDate) {
            "" -> DateUtils.helper.currentDateInFormat("yyyy-MM-dd").apply {
                AppPreferences.setString("STREAKS_FIRST_ENABLED_DATE", this, false)
            }
            else -> firstEnabledDate
        }
    }
}
