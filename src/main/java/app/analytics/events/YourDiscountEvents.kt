/*
 * Sends the single fixed Your Discount screen view event through GarlaDexApp.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class YourDiscountEvents {
    fun viewScreen() {
        GarlaDexApp.trackEvent("Your Discount: Viewed Screen")
    }
}
