/*
 * Receives Airship push, channel and notification callbacks and turns each into logging, reward
 * handling or analytics calls. Push payloads and channel creation go through the shared
 * PushMessageHandler, which forwards work to its RewardReporter. Notification lifecycle callbacks
 * each build a fresh NotificationEvents and report the message's send id, title, alert and
 * summary. Every callback body sits in a try/catch that sends the exception to ErrorLogger. A
 * failure in one step skips the rest of that callback but does not propagate back into the SDK.
 */
package app.airship.push

import app.analytics.events.NotificationEvents
import android.util.Log
import com.urbanairship.channel.ChannelListener
import com.selrator.garladex.base.GarlaDexApp
import com.urbanairship.push.PushMessage
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import app.log.LogLevel2
import app.messaging.ErrorLogger
import app.messaging.RewardReporter
import com.urbanairship.push.NotificationListener
import com.urbanairship.push.PushListener
import com.urbanairship.push.PushTokenListener

class AirshipEventListener : PushTokenListener, PushListener, NotificationListener, ChannelListener {

    private val tag = "AirshipListener"
    /**
     * One handler, with its own RewardReporter, lives as long as this listener does;
     * PushNotificationExtender creates a separate one.
     */
    private val messageHandler = PushMessageHandler(RewardReporter())

    override fun onPushTokenUpdated(token: String) {
        try {
            val message = "Urban Airship Push token updated $token"
            Log.i(tag, message)
            GarlaDexApp.feedbackManager
                .log(LogLevel2.INFO, message)
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onChannelCreated(channelId: String) {
        try {
            val message = "Urban Airship ***Channel created $channelId"
            Log.i(tag, message)
            // The channel id, not a push token, is what registerChannelId forwards to
            // RewardReporter.updateFirebaseToken.
            messageHandler.registerChannelId(channelId)
            GarlaDexApp.feedbackManager
                .log(LogLevel2.INFO, message)
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        try {
            // handleMessage runs before the log check, and both parse the same arity extra.
            // logMessageUnlessSilent has no catch of its own, so if parsing throws there, the
            // catch below handles it and the analytics event is skipped.
            messageHandler.handleMessage(message)
            messageHandler.logMessageUnlessSilent(message) {
                val analytics = NotificationEvents()
                // Null fields become "Unknown", so a message with no summary, for example, is
                // still reported with four values.
                analytics.onPushMessageReceived(
                    message.getSendId() ?: "Unknown",
                    message.getTitle() ?: "Unknown",
                    message.getAlert() ?: "Unknown",
                    message.getSummary() ?: "Unknown"
                )
            }
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationPosted(
                notificationInfo.getMessage().getSendId() ?: "Unknown",
                notificationInfo.getMessage().getTitle() ?: "Unknown",
                notificationInfo.getMessage().getAlert() ?: "Unknown",
                notificationInfo.getMessage().getSummary() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
        try {
            // Reset comes first, so it still runs if building or sending the analytics event then
            // throws.
            messageHandler.resetMessaging()
            val analytics = NotificationEvents()
            analytics.onNotificationOpened(
                notificationInfo.getMessage().getSendId() ?: "Unknown",
                notificationInfo.getMessage().getTitle() ?: "Unknown",
                notificationInfo.getMessage().getAlert() ?: "Unknown",
                notificationInfo.getMessage().getSummary() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
        // Returning false reports the open as not consumed here, which leaves Airship's default
        // open handling in place; false is also returned after a caught exception.
        return false
    }

    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationDismissed(
                notificationInfo.getMessage().getSendId() ?: "Unknown",
                notificationInfo.getMessage().getTitle() ?: "Unknown",
                notificationInfo.getMessage().getAlert() ?: "Unknown",
                notificationInfo.getMessage().getSummary() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationForegroundAction(
        notificationInfo: NotificationInfo,
        actionButtonInfo: NotificationActionButtonInfo
    ): Boolean {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationForegroundAction(
                notificationInfo.getMessage().getSendId() ?: "Unknown",
                notificationInfo.getMessage().getTitle() ?: "Unknown",
                notificationInfo.getMessage().getAlert() ?: "Unknown",
                notificationInfo.getMessage().getSummary() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
        // As with opens, false leaves the foreground action to Airship's default handling.
        return false
    }

    override fun onNotificationBackgroundAction(
        notificationInfo: NotificationInfo,
        actionButtonInfo: NotificationActionButtonInfo
    ) {
        try {
            val analytics = NotificationEvents()
            // Only the message's fields are reported; the pressed button in actionButtonInfo is
            // not.
            analytics.onNotificationBackgroundAction(
                notificationInfo.getMessage().getSendId() ?: "Unknown",
                notificationInfo.getMessage().getTitle() ?: "Unknown",
                notificationInfo.getMessage().getAlert() ?: "Unknown",
                notificationInfo.getMessage().getSummary() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }
}
