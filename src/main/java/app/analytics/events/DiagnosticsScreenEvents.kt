package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

/**
 * Events tracked on the Diagnostics screen.
 */
class DiagnosticsScreenEvents {

    fun trackViewedScreen() {
        // Sent with no attributes when the Diagnostics screen is shown.
        GarlaDexApp.feedbackManager.trackEvent("App Diagnostics: Viewed Screen")
    }
}
