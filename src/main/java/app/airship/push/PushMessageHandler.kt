/*
 * Interprets Airship push payloads and deep links for the rest of the push package. Each incoming
 * message is read in two places. The arity extra is parsed as JSON into MessageData, whose
 * msg_body picks a RewardReporter call or marks the message silent. Separately, a top-level
 * msg_body extra triggers a permission sync. For notifications, a deep link is found among the
 * message actions, cut to its last path segment, mapped to a request code and turned into a
 * pending intent.
 */
package app.airship.push

import com.urbanairship.actions.ActionValue
import android.app.PendingIntent
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.messaging.implementations.airship.models.MessageData
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import com.urbanairship.firebase.FirebaseMessageProcessor
import app.messaging.RewardReporter
import app.notification.Notifications

class PushMessageHandler(private val messaging: RewardReporter) {

    private val arityKey = "arity"
    private val msgBodyKey = "msg_body"
    private val rewardDiscountAction = "reward_discount"
    private val startEngineAction = "start_engine"
    private val updateUserPropertiesAction = "update_user_properties"
    private val checkPermissionsAction = "CheckPermissions"
    private val deeplinkKey = "deeplink"
    private val homeAction = "home"
    private val tripsListAction = "tripsList"
    private val scoreAction = "score"
    private val dalneRenAction = "dalneRen"
    private val appDiagnosticsAction = "appDiagnostics"
    private val achievementsAction = "achievements"
    private val scoreDistractedDrivingAction = "scoreDistractedDriving"
    private val scoreHighSpeedAction = "scoreHighSpeed"
    private val scoreBrakingAction = "scoreBraking"

    private val tag = PushMessageHandler::class.java.simpleName


    fun processRemoteMessage(message: RemoteMessage) {
        FirebaseMessageProcessor.processMessage(UAirship.getApplicationContext(), message)
    }


    fun handleMessage(message: PushMessage) {
        dispatchMessageBody(message)
        handlePermissionCheck(message)
    }

    private fun dispatchMessageBody(message: PushMessage) {
        try {
            // When the arity extra is absent, Gson returns null, action is null and no branch
            // matches; malformed JSON throws and is swallowed by the empty catch.
            val messageData: MessageData? = Gson().fromJson(
                message.getExtra(arityKey),
                MessageData::class.java
            )

            val action = messageData?.msg_body

            when (action) {
                rewardDiscountAction -> messaging.refreshRewardState()
                startEngineAction -> messaging.resetSession()
                updateUserPropertiesAction -> messaging.restartService()
            }
        } catch (e: Exception) {
        }
    }

    private fun handlePermissionCheck(message: PushMessage) {
        if (message.getExtra(msgBodyKey) == checkPermissionsAction) {
            messaging.syncEventStatus()
        }
    }

    // Silent messages (engine start, user property updates) are not logged
    fun logMessageUnlessSilent(
        message: PushMessage,
        logMessage: () -> Unit
    ) {
        // This parse is not wrapped in a try/catch: malformed arity JSON throws to the caller and
        // logMessage is not invoked.
        val messageData: MessageData? = Gson().fromJson(
            message.getExtra(arityKey),
            MessageData::class.java
        )

        val action = messageData?.msg_body

        val isSilentMessage =
            action == startEngineAction || action == updateUserPropertiesAction

        if (!isSilentMessage) {
            logMessage()
        }
    }

    fun findDeepLinkAction(actions: Map<String, ActionValue>): String {
        // Every action value is scanned, and the last one whose text contains "deeplink", ignoring
        // case, wins. With no match, the empty string is returned.
        var deepLinkAction = ""

        for ((_, value) in actions) {
            if (value.toString().contains(deeplinkKey, true)) {
                deepLinkAction = value.toString()
            }
        }

        return deepLinkAction
    }

    // Last path segment of the deep link, without quotes
    fun extractDeepLinkId(deepLink: String): String {
        // lastIndexOf returns -1 when there is no slash, so startIndex becomes 0 and the whole
        // string is kept. For example, a quoted value ending in /tripsList" is cut to tripsList"
        // and then loses the quote, giving tripsList.
        val startIndex = deepLink.lastIndexOf("/") + 1
        val endIndex = deepLink.length

        return deepLink
            .substring(startIndex, endIndex)
            .replace("\"", "")
    }

    // Request code of the screen a deep link opens; 99999 when unknown
    fun toRequestCode(deepLink: String): Int {
        // Matching is exact and case-sensitive: "score" gives 106, but "Score" or an empty string
        // falls through to 99999.
        return when (deepLink) {
            homeAction -> 104
            tripsListAction -> 105
            scoreAction -> 106
            dalneRenAction -> 107
            appDiagnosticsAction -> 108
            achievementsAction -> 109
            scoreDistractedDrivingAction -> 110
            scoreHighSpeedAction -> 111
            scoreBrakingAction -> 112
            else -> 99999
        }
    }

    fun createPendingIntent(deepLink: String): PendingIntent? {
        // The request code is computed from the string as given, so callers pass the output of
        // extractDeepLinkId rather than the raw link.
        return Notifications.createPendingIntent(
            GarlaDexApp.getInstance(),
            toRequestCode(deepLink)
        )
    }

    fun routeDeepLink(deepLink: String) {
        val deepLinkAction = extractDeepLinkId(deepLink)
        // Example: a link ending in /achievements yields achievements, then 109, which is passed
        // to RewardReporter.
        val requestCode = toRequestCode(deepLinkAction)
        messaging.handleNotificationOpened(requestCode)
    }

    fun resetMessaging() {
        messaging.markNotificationOpened()
    }

    fun registerChannelId(channelId: String) {
        messaging.updateFirebaseToken(channelId)
    }

    fun getNotificationChannelId(isDriving: Boolean): String {
        // On Android 8 and later, a notification is only shown if a channel with this exact id
        // exists, so these literals must match the created channels.
        return when (isDriving) {
            true -> "DRIVING_CHANNEL_ID"
            false -> "NOT_DRIVING_CHANNEL_ID"
        }
    }

}
