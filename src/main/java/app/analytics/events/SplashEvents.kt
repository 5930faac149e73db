/*
 * Sends the single fixed splash screen view event through GarlaDexApp.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class SplashEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Splash: Viewed Screen")
    }
}
