/*
 * Thin wrappers over the shared Airship instance. Each tag edit is applied on its own call, a
 * custom event is built from the given name and tracked, and screen views are passed to Airship
 * analytics.
 */
package app.airship.push

import com.urbanairship.UAirship
import com.urbanairship.events.AnalyticsEvent

class AirshipAnalyticsTracker {

    fun addTag(tag: String) {
        UAirship.shared().getChannel().editTags()
            .addTag(tag)
            .apply()
    }

    fun removeTag(tag: String) {
        UAirship.shared().getChannel().editTags()
            .removeTag(tag)
            .apply()
    }

    fun recordEvent(eventDetails: String) {
        AnalyticsEvent.newBuilder(eventDetails)
            .build()
            .track()
    }

    fun trackScreen(screenView: String) {
        UAirship.shared().getAnalytics().trackScreen(screenView)
    }
}
