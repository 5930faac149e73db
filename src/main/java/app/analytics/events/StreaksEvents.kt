/*
 * Reports streak drawer open and close events through an injected EventTracker instead of
 * GarlaDexApp.
 */
package app.analytics.events

import app.analytics3.EventTracker

class StreaksEvents(private val analogueWrapper: EventTracker) {
    fun closeDrawer() {
        analogueWrapper.trackEvent("Streaks: Closed Drawer")
    }

    fun viewDrawer() {
        analogueWrapper.trackEvent("Streaks: Viewed Drawer")
    }
}
