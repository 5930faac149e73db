/*
 * Loads trip totals for a date derived from the current calendar, caches each total as a plain
 * string preference through AppPreferences, then hands the counts to the caller. A caller can pass
 * either a lambda to loadSummaryCounts or a TripSummaryCallback to fetchSummaryCounts. Both paths
 * reach storeAndNotify when the repository's asynchronous load reports back, so the preferences
 * are written before any caller sees the result.
 */
package app.prefs

import app.database2.ResultCallback
import app.database2.TripRepository
import app.format.DateUtils
import com.selrator.garladex.model.TripSummaryCounts
import java.util.Calendar

class TripSummaryRepository(private val databaseHandler: TripRepository) {

    /**
     * Can be posted as a Runnable, but run() reads tripSummaryCounts, which must be assigned first
     * or lateinit throws; fetchSummaryCounts calls onCountsReady directly and never assigns it.
     */
    abstract class TripSummaryCallback : Runnable {
        lateinit var tripSummaryCounts: TripSummaryCounts
        abstract fun onCountsReady(tripSummaryCounts: TripSummaryCounts)
        override fun run() = onCountsReady(tripSummaryCounts)
    }

    fun fetchSummaryCounts(runnable: TripSummaryCallback) {
        loadSummaryCounts { tripSummaryCounts ->
            runnable.onCountsReady(tripSummaryCounts)
        }
    }

    fun loadSummaryCounts(onSuccess: (TripSummaryCounts) -> Unit) {
        val calendar = Calendar.getInstance()
        // The result is a yyyy-MM-dd string built from the current calendar, adjusted by the
        // arguments -1, 0 and 0 through formatAdjustedDate.
        val date = DateUtils.helper.formatAdjustedDate(calendar, "yyyy-MM-dd", -1, 0, 0)

        databaseHandler.asyncLoadTripSummaryCounts(
            date,
            ResultCallback<TripSummaryCounts> {
                storeAndNotify(onSuccess, it)
            }
        )
    }

    /**
     * onSuccess runs only after all six values are stored, so a listener that reads those
     * preferences sees the new totals.
     */
    private fun storeAndNotify(onSuccess: (TripSummaryCounts) -> Unit, counts: TripSummaryCounts) {
        AppPreferences.setString(
            "SCORES_SUMMARY_MILES_COUNT",
            counts.totalMiles,
            false
        )
        AppPreferences.setString(
            "SCORES_SUMMARY_TRIPS_COUNT",
            counts.totalTrips,
            false
        )
        AppPreferences.setString(
            "SCORES_SUMMARY_EVENTS_COUNT",
            counts.totalEvents,
            false
        )
        AppPreferences.setString(
            "BRAKING_EVENT_TOTAL",
            counts.totalBreakingEvents,
            false
        )
        AppPreferences.setString(
            "DISTRACTED_DRIVING_EVENT_TOTAL",
            counts.totalDistractedDrivingEvents,
            false
        )
        AppPreferences.setString(
            "HIGH_SPEED_EVENT_TOTAL",
            counts.totalHighSpeedEvents,
            false
        )
        onSuccess.invoke(counts)
    }
}
