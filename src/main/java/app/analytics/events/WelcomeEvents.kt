/*
 * Sends the welcome screen view and the read terms tap as fixed GarlaDexApp events.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class WelcomeEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Welcome: Viewed Screen")
    }

    fun tapReadTerms() {
        GarlaDexApp.trackEvent("Welcome: Tapped Read Terms")
    }
}
