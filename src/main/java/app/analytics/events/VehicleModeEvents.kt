/*
 * Reports vehicle mode screen analytics to GarlaDexApp. Mode changes and service responses first
 * update trip summary state held by GarlaDexApp and then track their event. Screen open and close
 * send plain fixed events.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.TripSummaryCounts

class VehicleModeEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Vehicle Mode: Viewed Screen")
    }

    fun closeScreen() {
        GarlaDexApp.trackEvent("Vehicle Mode: Closed Screen")
    }

    fun changeMode(beforeMode: String, afterMode: String, tripSummaryCounts: TripSummaryCounts) {
        // The counts are handed to GarlaDexApp before the event is tracked, so this update always
        // runs first.
        GarlaDexApp.setTripsSummaryCounts(tripSummaryCounts)
        GarlaDexApp.trackEventWithParams(
            "Vehicle Mode: Changed Mode",
            hashMapOf(
                "Vehicle Mode Before" to beforeMode,
                "Vehicle Mode After" to afterMode
            )
        )
    }

    fun serviceCallResponse(
        tripId: String,
        vehicleModePrediction: String,
        vehicleModeSetTo: String
    ) {
        // setUserTripsSummary runs with no arguments before the response event. The three strings
        // are then sent unchanged under Trip Id, Vehicle Mode Prediction and Vehicle Mode Set To.
        GarlaDexApp.setUserTripsSummary()
        GarlaDexApp.trackEventWithParams(
            "Vehicle Mode: Service Call Response",
            hashMapOf(
                "Trip Id" to tripId,
                "Vehicle Mode Prediction" to vehicleModePrediction,
                "Vehicle Mode Set To" to vehicleModeSetTo
            )
        )
    }
}
