package app.airship.push

import com.urbanairship.UAirship
import events.AnalyticsEvent

class AirshipAnalyticsTracker {

    /**
     * Each tag change builds an editor and applies it at once, so a single tag is written per
     * call.
     */
    fun addTag(tag: String) {
        UAirship.O().n().H()
            .a(tag)
            .c()
    }

    fun removeTag(tag: String) {
        UAirship.O().n().H()
            .e(tag)
            .c()
    }

    fun recordEvent(eventDetails: String) {
        AnalyticsEvent.newBuilder(eventDetails)
            .build()
            .track()
    }

    fun trackScreen(screenView: String) {
        UAirship.O().h().I(screenView)
    }
}
