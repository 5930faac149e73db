package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

/**
 * Events tracked on the About screen.
 */
class AboutScreenEvents {

    fun trackViewedScreen() {
        // Sent with no attributes when the About screen is shown.
        GarlaDexApp.feedbackManager.trackEvent("About: Viewed Screen")
    }
}
