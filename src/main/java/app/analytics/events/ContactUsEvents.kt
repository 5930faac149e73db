/*
 * Reports the Contact Us screen view and taps on its email, phone and insurer link, each as a
 * fixed-name analytics event with no attributes.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

/**
 * Events of the Contact Us screen.
 */
class ContactUsEvents {

    fun trackTappedEmail() {
        GarlaDexApp.feedbackManager.trackEvent("Contact Us: Tapped Email")
    }

    fun trackTappedPhone() {
        GarlaDexApp.feedbackManager.trackEvent("Contact Us: Tapped Phone")
    }

    fun trackTappedInsurerUrl() {
        GarlaDexApp.feedbackManager.trackEvent("Contact Us: Tapped Northwind Mutual URL")
    }

    fun trackViewedScreen() {
        GarlaDexApp.feedbackManager.trackEvent("Contact Us: Viewed Screen")
    }
}
