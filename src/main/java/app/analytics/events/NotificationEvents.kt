/*
 * Reports the lifecycle of a push message to GarlaDexApp: receipt, posting, opening, dismissal,
 * and foreground or background actions. Every method takes the same four strings and differs only
 * in its event name. buildPayload turns those strings into one parameter map, so all messaging
 * events carry identical keys.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class NotificationEvents {
    /**
     * The four values are sent as given; nothing here checks, trims or drops them.
     */
    fun onPushMessageReceived(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Push Message Received",
            buildPayload(id, title, alert, summary)
        )
    }

    fun onNotificationPosted(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Notification Posted",
            buildPayload(id, title, alert, summary)
        )
    }

    fun onNotificationOpened(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Notification Opened",
            buildPayload(id, title, alert, summary)
        )
    }

    fun onNotificationDismissed(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Notification Dismissed",
            buildPayload(id, title, alert, summary)
        )
    }

    fun onNotificationForegroundAction(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Notification Foreground Action",
            buildPayload(id, title, alert, summary)
        )
    }

    fun onNotificationBackgroundAction(
        id: String,
        title: String,
        alert: String,
        summary: String
    ) {
        GarlaDexApp.trackEventWithParams(
            "Messaging: Notification Background Action",
            buildPayload(id, title, alert, summary)
        )
    }

    /**
     * Builds a new map on each call with the keys "Message ID", "Message Title", "Message Alert"
     * and "Message Summary". Values pass through unchanged, so an empty title is sent as an empty
     * string rather than left out. All four parameters are non-null Strings, so a caller must
     * supply every field.
     */
    private fun buildPayload(
        messageId: String,
        messageTitle: String,
        messageAlert: String,
        messageSummary: String
    ): HashMap<String, Any> = hashMapOf(
        "Message ID" to messageId,
        "Message Title" to messageTitle,
        "Message Alert" to messageAlert,
        "Message Summary" to messageSummary
    )
}
