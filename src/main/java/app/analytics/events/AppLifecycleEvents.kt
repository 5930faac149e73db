/*
 * Reports four app lifecycle transitions as attribute-free analytics events through the shared
 * feedback manager: moving to background, moving to foreground, an upgrade and a phone reboot.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

/**
 * Events of the app lifecycle.
 */
class AppLifecycleEvents {

    fun trackMovedToBackground() {
        GarlaDexApp.feedbackManager.trackEvent("App Lifecycle: App Moved to Background")
    }

    fun trackMovedToForeground() {
        GarlaDexApp.feedbackManager.trackEvent("App Lifecycle: App Moved to Foreground")
    }

    fun trackAppUpgraded() {
        GarlaDexApp.feedbackManager.trackEvent("App Lifecycle: App Upgraded")
    }

    fun trackPhoneReboot() {
        GarlaDexApp.feedbackManager.trackEvent("App Lifecycle: Phone Reboot")
    }
}
