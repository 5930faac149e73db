/*
 * Sends the fixed icon switch screen view and continue tap events through GarlaDexApp.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class IconSwitchEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Icon Switch: Viewed Screen")
    }

    fun tapContinue() {
        GarlaDexApp.trackEvent("Icon Switch: Tapped Continue")
    }
}
