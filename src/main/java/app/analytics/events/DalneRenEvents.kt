/*
 * Sends fixed-name, attribute-free analytics events for the Deductible Reward screen view and its
 * FAQs tap.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

/**
 * Events of the Deductible Reward screen.
 */
class DalneRenEvents {

    fun trackTappedFaqs() {
        GarlaDexApp.feedbackManager.trackEvent("Deductible Reward: Tapped FAQs")
    }

    fun trackViewedScreen() {
        GarlaDexApp.feedbackManager.trackEvent("Deductible Reward: Viewed Screen")
    }
}
