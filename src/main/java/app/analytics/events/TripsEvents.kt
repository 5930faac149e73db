/*
 * Reports trips list analytics to GarlaDexApp, including how many days old a tapped trip is and
 * how many months back a summary lies.
 */
package app.analytics.events

import app.format.DateUtils
import com.selrator.garladex.base.GarlaDexApp

class TripsEvents {
    /**
     * Exactly one of two keys is sent, each with the value "True": "Displayed Trip List" when
     * trips exist and "Displayed No Trips" otherwise.
     */
    fun viewScreen(tripsAvailable: Boolean) {
        val displayed = if (tripsAvailable) {
            "Displayed Trip List" to "True"
        } else {
            "Displayed No Trips" to "True"
        }
        GarlaDexApp.trackEventWithParams(
            "Trips: Viewed Screen",
            hashMapOf(displayed)
        )
    }

    fun tapVehicleMode() {
        GarlaDexApp.trackEvent("Trips: Tapped Vehicle Mode")
    }

    fun tapTrip(startDateTime: String) {
        // DateUtils.daysSince parses startDateTime with this pattern, so the string needs that
        // shape: no fractional seconds and no zone.
        val daysAgo = DateUtils.daysSince(startDateTime, "yyyy-MM-dd'T'HH:mm:ss")
        GarlaDexApp.trackEventWithParams(
            "Trips: Tapped Trip",
            hashMapOf("Days Ago" to daysAgo)
        )
    }

    /**
     * monthsAgo is sent as a number, not as text.
     */
    fun tapSummaryNavigation(monthsAgo: Int) {
        GarlaDexApp.trackEventWithParams(
            "Trips: Tapped Summary Navigation",
            hashMapOf("Months Ago" to monthsAgo)
        )
    }
}
