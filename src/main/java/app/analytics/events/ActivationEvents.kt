/*
 * Records analytics for the activation screen: each method sends one fixed event name through
 * GarlaDexApp.trackEvent, with no parameters.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class ActivationEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Activation: Viewed Screen")
    }

    fun tapHelp() {
        GarlaDexApp.trackEvent("Activation: Tapped Help")
    }

    fun enteredCode() {
        GarlaDexApp.trackEvent("Activation: Entered Code")
    }

    fun tapSubmit() {
        GarlaDexApp.trackEvent("Activation: Tapped Submit")
    }
}
