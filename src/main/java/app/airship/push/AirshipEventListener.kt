package app.airship.push

import app.analytics.events.NotificationEvents
import android.util.Log
import channel.ChannelListener
import com.selrator.garladex.base.GarlaDexApp
import com.urbanairship.push.PushMessage
import com.urbanairship.push.e_2
import com.urbanairship.push.f_2
import app.log.LogLevel2
import app.messaging.ErrorLogger
import app.messaging.RewardReporter
import push.NotificationListener
import push.PushListener
import push.PushTokenListener

class AirshipEventListener : PushTokenListener, PushListener, NotificationListener, ChannelListener {

    private val tag = "AirshipListener"
    private val messageHandler = PushMessageHandler(RewardReporter())

    override fun onPushTokenUpdated(token: String) {
        try {
            val message = "Urban Airship Push token updated $token"
            Log.i(tag, message)
            GarlaDexApp.feedbackManager
                .log(LogLevel2.INFO, message)
        } catch (e: Exception) {
            // Every callback catches all exceptions and logs them, so a failure never propagates
            // back into the Airship callback.
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onChannelCreated(channelId: String) {
        try {
            val message = "Urban Airship ***Channel created $channelId"
            Log.i(tag, message)
            // The channel id is reported to messaging before the feedback log, so a logging
            // failure cannot skip registration.
            messageHandler.registerChannelId(channelId)
            GarlaDexApp.feedbackManager
                .log(LogLevel2.INFO, message)
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onPushReceived(message: PushMessage, notificationPosted: Boolean) {
        try {
            // handleMessage runs before the silent check, so silent messages still trigger their
            // actions but are not reported to analytics.
            messageHandler.handleMessage(message)
            messageHandler.logMessageUnlessSilent(message) {
                val analytics = NotificationEvents()
                analytics.onPushMessageReceived(
                    message.v() ?: "Unknown",
                    message.z() ?: "Unknown",
                    message.f() ?: "Unknown",
                    message.y() ?: "Unknown"
                )
            }
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationPosted(notificationInfo: f_2) {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationPosted(
                notificationInfo.b().v() ?: "Unknown",
                notificationInfo.b().z() ?: "Unknown",
                notificationInfo.b().f() ?: "Unknown",
                notificationInfo.b().y() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationOpened(notificationInfo: f_2): Boolean {
        try {
            // The opened state is marked before analytics, so an analytics failure still leaves it
            // marked.
            messageHandler.resetMessaging()
            val analytics = NotificationEvents()
            analytics.onNotificationOpened(
                notificationInfo.b().v() ?: "Unknown",
                notificationInfo.b().z() ?: "Unknown",
                notificationInfo.b().f() ?: "Unknown",
                notificationInfo.b().y() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
        // Returns false even when the try block fails; it is the same value on success.
        return false
    }

    override fun onNotificationDismissed(notificationInfo: f_2) {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationDismissed(
                notificationInfo.b().v() ?: "Unknown",
                notificationInfo.b().z() ?: "Unknown",
                notificationInfo.b().f() ?: "Unknown",
                notificationInfo.b().y() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }

    override fun onNotificationForegroundAction(
        notificationInfo: f_2,
        actionButtonInfo: e_2
    ): Boolean {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationForegroundAction(
                notificationInfo.b().v() ?: "Unknown",
                notificationInfo.b().z() ?: "Unknown",
                notificationInfo.b().f() ?: "Unknown",
                notificationInfo.b().y() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
        // Returns false in every case, including after a caught exception.
        return false
    }

    override fun onNotificationBackgroundAction(
        notificationInfo: f_2,
        actionButtonInfo: e_2
    ) {
        try {
            val analytics = NotificationEvents()
            analytics.onNotificationBackgroundAction(
                notificationInfo.b().v() ?: "Unknown",
                notificationInfo.b().z() ?: "Unknown",
                notificationInfo.b().f() ?: "Unknown",
                notificationInfo.b().y() ?: "Unknown"
            )
        } catch (e: Exception) {
            ErrorLogger().logError(tag.toString(), e)
        }
    }
}
