/*
 * Reports the More screen view and its taps to GarlaDexApp.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class MoreEvents {

    fun viewScreen() {
        GarlaDexApp.trackEvent("More: Viewed Screen")
    }

    fun tapPp() {
        GarlaDexApp.trackEvent("More: Tapped PP")
    }

    /**
     * The method name is kept as it stands, while the event name sent is "More: Tapped Deductible
     * Reward".
     */
    fun tapDalneRen() {
        GarlaDexApp.trackEvent("More: Tapped Deductible Reward")
    }

    fun tapAppDiagnostics() {
        GarlaDexApp.trackEvent("More: Tapped App Diagnostics")
    }

    fun tapTos() {
        GarlaDexApp.trackEvent("More: Tapped TOS")
    }

    fun tapFaq() {
        GarlaDexApp.trackEvent("More: Tapped FAQ")
    }

    fun tapDiscount() {
        GarlaDexApp.trackEvent("More: Tapped Discount")
    }

    fun tapAbout() {
        GarlaDexApp.trackEvent("More: Tapped About")
    }

    /**
     * Unlike the other taps here, road assistance also sends an "Item" parameter whose value
     * repeats the event name.
     */
    fun tapRoadAssistance() {
        GarlaDexApp.trackEventWithParams(
            "More: Tapped Road Assistance",
            hashMapOf("Item" to "More: Tapped Road Assistance")
        )
    }
}
