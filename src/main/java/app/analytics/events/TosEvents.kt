/*
 * Reports the terms of service screen and dialog to GarlaDexApp, turning each Boolean choice into
 * an "Action" string.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class TosEvents {
    fun viewTosScreen() {
        GarlaDexApp.trackEvent("TOS: Viewed Screen")
    }

    /**
     * true sends "Agree" and false sends "Disagree".
     */
    fun tapTosAction(agreed: Boolean) {
        val value: String = if (agreed) "Agree" else "Disagree"
        GarlaDexApp.trackEventWithParams(
            "TOS: Tapped Action",
            hashMapOf("Action" to value)
        )
    }

    /**
     * true sends "Read" and false sends "Close".
     */
    fun tapTosDialogAction(read: Boolean) {
        val value = if (read) "Read" else "Close"
        GarlaDexApp.trackEventWithParams(
            "TOS Dialog: Tapped Action",
            hashMapOf("Action" to value)
        )
    }
}
