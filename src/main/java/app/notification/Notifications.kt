/*
 * Builds the app's notifications and decides when the first-trip and score actions should run.
 * buildNotification is the shared path: on Android O and later it first creates the channel. It
 * then wraps a request code into a PendingIntent that reopens SplashActivity, carrying a type
 * string looked up from that code, and assembles a silent notification. The send methods read
 * flags from AppPreferences, the remote config and ScoreStore. They pass these flags to plain
 * eligibility checks, which run an action only when every condition holds. The score action
 * records a flag so later checks skip it.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.format.DateUtils
import app.messaging.RewardReporter
import app.prefs.AppPreferences
import app.score.ScoreStore
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.splash.SplashActivity
import kotlin.jvm.JvmStatic
import app.flags.isOne

class Notifications {

    /**
     * Logs the score-prepared event and sets scoreNotificationAlreadySent, which
     * sendScoreNotification reads, so the score check fails on later calls.
     */
    private class ScoreReadyAction : () -> Unit {
        override fun invoke() {
            getPreferences().logEvent("routely_score-prepared")
            AppPreferences.setBoolean("scoreNotificationAlreadySent", true)
        }
    }

    /**
     * Only logs the first-trip event and sets no preference, so eligibility rests on the
     * hasTakenTrip flag alone.
     */
    private class FirstTripAction : () -> Unit {
        override fun invoke() {
            getPreferences().logEvent("routely_first-trip-taken")
        }
    }

    companion object {
        /**
         * One RewardReporter shared by every caller and by both actions, created when the
         * companion object loads.
         */
        private val preferences = RewardReporter()

        private fun getNotificationManager(): NotificationManager {
            return GarlaDexApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        /**
         * NewApi is suppressed because NotificationChannel needs API 26; buildNotification calls
         * it only behind that check, and any other caller must do the same.
         */
        @JvmStatic
        @SuppressLint("NewApi")
        fun createChannel(channelId: String, channelName: String, importance: Int) {
            val channel = NotificationChannel(channelId, channelName, importance)
            this.getNotificationManager().createNotificationChannel(channel)
        }

        /**
         * Maps a request code to the type string put in the splash intent. Codes outside 103–112,
         * such as 101 and 102 used by the standby and trip notifications, give null, so those
         * intents carry a null extra.
         */
        fun getNotificationType(requestCode: Int): String? {
            when (requestCode) {
                103 -> return "FIRST_TRIP"
                104 -> return "HOME"
                105 -> return "TRIPS_LIST"
                106 -> return "SCORE"
                107 -> return "DEDUCTIBLE_REWARD"
                108 -> return "APP_DIAGNOSTICS"
                109 -> return "GAMIFICATION"
                110 -> return "SCORE_DISTRACTED_DRIVING"
                111 -> return "SCORE_HIGH_SPEED"
                112 -> return "SCORE_BRAKING"
                else -> return null
            }
        }

        /**
         * Notifications count as enabled only when the remote config's notifications.enable value
         * passes isOne().
         */
        fun isNotificationsEnabled(): Boolean {
            return GarlaDexApp.getRemoteConfig().notifications.enable.isOne()
        }

        fun getPreferences(): RewardReporter {
            return this.preferences
        }

        fun buildNotification(context: Context, channelId: String, channelName: String, requestCode: Int,
                              contentText: String, contentTitle: String, autoCancel: Boolean): Notification {
            // Channels exist only on API 26 and later; on older versions NotificationCompat
            // ignores the channel id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Importance comes from the channel id; for example, "DETECTION_ID" gives
                // IMPORTANCE_LOW.
                this.createChannel(
                    channelId, channelName, this.getChannelImportance(channelId)
                )
            }

            val pendingIntent = this.createPendingIntent(context, requestCode)
            val builder = NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_notification_icon_white)

            // An empty title falls back to the app name; any other title is used as given.
            if (contentTitle.isEmpty()) {
                builder.setContentTitle(context.getString(R.string.app_name))
            } else {
                builder.setContentTitle(contentTitle)
            }

            builder.setContentIntent(pendingIntent)
            // Priority 0 is the default priority, which matters only below API 26, where channels
            // don't set importance.
            builder.setPriority(0)
            builder.setContentText(contentText)
            // No sound is set on the notification itself.
            builder.setSound(null)
            builder.setAutoCancel(autoCancel)
            return builder.build()
        }

        @SuppressLint("InlinedApi")
        fun getChannelImportance(channelId: String): Int {
            // Unknown ids get IMPORTANCE_DEFAULT; only DEFAULT_CHANNEL_ID is high.
            when (channelId) {
                "TRIP_ID" -> return NotificationManager.IMPORTANCE_LOW
                "DETECTION_ID" -> return NotificationManager.IMPORTANCE_LOW
                "DEFAULT_CHANNEL_ID" -> return NotificationManager.IMPORTANCE_HIGH
                else -> return NotificationManager.IMPORTANCE_DEFAULT
            }
        }

        /**
         * The request code both picks the extra and keys the PendingIntent. Two notifications with
         * the same code therefore share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
         * extras with the latest ones. FLAG_IMMUTABLE stops receivers from changing the intent.
         */
        fun createPendingIntent(context: Context, requestCode: Int): PendingIntent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(
                "notificationTypeKey", this.getNotificationType(requestCode)
            )
            // NEW_TASK together with CLEAR_TASK starts SplashActivity in a fresh task and clears
            // whatever the app had open.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * The detection notification uses the DETECTION_ID channel and request code 101 and is not
         * auto-cancelled, so tapping it leaves it shown.
         */
        @JvmStatic
        fun getStandbyNotification(context: Context): Notification {
            val text = context.getString(R.string.routely_is_standing_by)
            val title = context.getString(R.string.app_name)
            return this.buildNotification(
                context, "DETECTION_ID", "Detection",
                101, text, title, false
            )
        }

        /**
         * Same as the standby notification, but on TRIP_ID with code 102 and the trip-logging
         * text.
         */
        @JvmStatic
        fun getTripNotification(context: Context): Notification {
            val text = context.getString(R.string.routely_is_logging_trip)
            val title = context.getString(R.string.app_name)
            return this.buildNotification(
                context, "TRIP_ID", "Trip",
                102, text, title, false
            )
        }

        @JvmStatic
        fun sendFirstTripNotification() {
            // hasTakenTrip is read as "already taken"; its default of false makes a fresh install
            // eligible.
            val hasFiredFirstTrip = AppPreferences.getBoolean("hasTakenTrip", false)
            this.sendFirstTripIfEligible(
                this.isNotificationsEnabled(),
                hasFiredFirstTrip,
                FirstTripAction()
            )
        }

        @JvmStatic
        fun sendScoreNotification() {
            // ScoreStore decides from the current time, given as a date-time string with
            // milliseconds.
            val scoreIsActive = ScoreStore().isScoreActive(
                DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            )

            val clickedSeeYourScoreButton = AppPreferences.getBoolean("clickedSeeYourScoreButton", false)
            val sendScoreNotificationAlreadySent = AppPreferences.getBoolean("scoreNotificationAlreadySent", false)
            // Example: with notifications enabled, the score active, the button not clicked and
            // nothing sent yet, ScoreReadyAction runs. After it has run, the sent flag is true and
            // later calls do nothing.
            this.sendScoreIfEligible(
                this.isNotificationsEnabled(),
                scoreIsActive,
                clickedSeeYourScoreButton,
                sendScoreNotificationAlreadySent,
                ScoreReadyAction()
            )
        }

        /**
         * The check is kept apart from the preference reads: the action runs only when
         * notifications are enabled and no trip has been taken.
         */
        fun sendFirstTripIfEligible(pushNotificationsEnabled: Boolean, firstTripAlreadyTaken: Boolean,
                                    sendNotification: () -> Unit) {
            if (pushNotificationsEnabled && !firstTripAlreadyTaken) {
                sendNotification()
            }
        }

        /**
         * Runs the action only if all four conditions hold: notifications enabled, score ready,
         * score screen not viewed and nothing sent yet. Any single failing input stops it.
         */
        fun sendScoreIfEligible(pushNotificationsEnabled: Boolean, isScoreReady: Boolean,
                                hasViewedScoreScreen: Boolean, notificationAlreadySent: Boolean,
                                sendNotification: () -> Unit) {
            if (pushNotificationsEnabled && isScoreReady && !hasViewedScoreScreen && !notificationAlreadySent) {
                sendNotification()
            }
        }
    }
}
