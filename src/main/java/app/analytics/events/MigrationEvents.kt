/*
 * Records migration screen analytics through an injected EventTracker, not through the GarlaDexApp
 * static calls used by most classes here. Every public method passes one fixed event name to the
 * private track helper.
 */
package app.analytics.events

import app.analytics3.EventTracker

class MigrationEvents(private val analogueWrapper: EventTracker) {
    fun viewScreen() {
        track("Migration: Screen Shown")
    }

    fun tapFaq() {
        track("Migration: FAQ Tapped")
    }

    fun tapPhoneNumber() {
        track("Migration: Phone Number Tapped")
    }

    fun tapEmail() {
        track("Migration: Email Tapped")
    }

    fun tapDownloadButton() {
        track("Migration: Tapped Download Button")
    }

    fun tapDismissIcon() {
        track("Migration: Tapped Dismiss Icon")
    }

    private fun track(givenEvent: String) {
        analogueWrapper.trackEvent(givenEvent)
    }
}
