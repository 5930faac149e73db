/*
 * Reports trip detail screen analytics to GarlaDexApp. Trip navigation passes the caller's action
 * string through unchanged. Event drawer views and map icon taps first translate an EventType into
 * a fixed label with eventTypeName, so both events report the same labels.
 */
package app.analytics.events

import com.selrator.cardcreator.models.EventType
import com.selrator.garladex.base.GarlaDexApp

class TripDetailEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Trip Detail: Viewed Screen")
    }

    fun tapVehicleMode() {
        GarlaDexApp.trackEvent("Trip Detail: Tapped Vehicle Mode")
    }

    /**
     * The action string is sent as given, with no mapping or check.
     */
    fun tapTripNavigation(action: String) {
        GarlaDexApp.trackEventWithParams(
            "Trip Detail: Tapped Trip Navigation",
            hashMapOf("Action" to action)
        )
    }

    fun tapEventNavigation() {
        GarlaDexApp.trackEvent("Trip Detail: Tapped Event Navigation")
    }

    fun viewEventDrawer(eventType: EventType) {
        val eventName: String = eventTypeName(eventType)
        GarlaDexApp.trackEventWithParams(
            "Trip Detail: Viewed Event Drawer & Popup",
            hashMapOf("Event Type" to eventName)
        )
    }

    fun tapEventIconMap(eventType: EventType) {
        val eventName: String = eventTypeName(eventType)
        GarlaDexApp.trackEventWithParams(
            "Trip Detail: Tapped Event Icon Map",
            hashMapOf("Event Type" to eventName)
        )
    }

    /**
     * Only four EventType constants have labels; any other constant, including one added to the
     * enum later, is reported as "Unknown". For example, BRAKING becomes "Hard Braking", the same
     * text ScoreEvents sends for factor index 2, while HIGH_SPEED and CONTEXTUAL_SPEED get
     * distinct labels.
     */
    fun eventTypeName(eventType: EventType): String {
        when (eventType) {
            EventType.BRAKING -> {
                return "Hard Braking"
            }

            EventType.DISTRACTED_DRIVING -> {
                return "Distracted Driving"
            }

            EventType.HIGH_SPEED -> {
                return "High Speed"
            }

            EventType.CONTEXTUAL_SPEED -> {
                return "Contextual Speeding"
            }

            else -> {
                return "Unknown"
            }
        }
    }

    companion object
}
