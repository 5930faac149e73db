/*
 * Customizes each Airship notification as it is built. After the default provider setup, it picks
 * the driving or not-driving channel from the engine's current state and attaches a pending intent
 * chosen from the message's deep-link action.
 */
package app.airship.push

import android.content.Context
import androidx.core.app.NotificationCompat
import com.urbanairship.AirshipConfigOptions
import engine.EngineSdkHelper
import app.messaging.RewardReporter
import com.urbanairship.provider.NotificationArguments
import com.urbanairship.provider.NotificationProvider

class PushNotificationExtender(
    context: Context,
    configOptions: AirshipConfigOptions
) : NotificationProvider(context, configOptions) {

    private val messageHandler = PushMessageHandler(RewardReporter())

    protected override fun onExtendBuilder(
        context: Context,
        builder: NotificationCompat.Builder,
        arguments: NotificationArguments
    ): NotificationCompat.Builder {
        // super runs first so that the default builder fields are set before the channel and
        // content intent below override them.
        val updated = super.onExtendBuilder(context, builder, arguments)

        val channelId = messageHandler.getNotificationChannelId(
            EngineSdkHelper.isEngineDriving()
        )
        updated.setChannelId(channelId)

        val actions = arguments.message.actions
        val deepLinkAction = messageHandler.findDeepLinkAction(actions)
        val deepLinkId = messageHandler.extractDeepLinkId(deepLinkAction)
        updated.setContentIntent(messageHandler.createPendingIntent(deepLinkId))

        return updated
    }
}
