/*
 * Groups fire-and-forget messaging actions: in-process broadcasts, Airship tags, events and the
 * named user, flags and the Firebase token kept in AppPreferences, and a DalneRenService fetch.
 * Each method wraps its body in a try that catches Exception and hands it to ErrorLogger.logError,
 * whose body is empty, so callers never see those failures. Throwables that are not Exceptions
 * still propagate. A "notificationOpened" preference flag links markNotificationOpened,
 * handleNotificationOpened and clearNotificationOpened. refreshRewardState chains the fetch, the
 * ready flag and the reward broadcast.
 */
package app.messaging

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.airship.push.AirshipAnalyticsTracker
import app.diagnostics.DiagnosticsChecker
import engine.EngineSdkHelper
import app.notification.Notifications
import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import com.urbanairship.UAirship
import dalneren.DalneRenService
import log.Logger

/**
 * Only syncEventStatus uses this injected tracker. trackScreenView and logEvent each build a new
 * AirshipAnalyticsTracker.
 */
class RewardReporter(
    private val airshipOutgoingEvents: AirshipAnalyticsTracker = AirshipAnalyticsTracker()
) {

    private val tag = RewardReporter::class.java.simpleName
    /**
     * Airship tag whose presence syncEventStatus keeps in line with the diagnostics list.
     */
    private val fixItTag = "Routely_FixIt"

    fun sendDalneRenBroadcast() {
        try {
            val intent = Intent("com.selrator.garladex.action.ACTION_MY_DEDUCTIBLE_REWARD")
            LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun fetchLatestDalneRen() {
        try {
            // Both callbacks only write log lines. The catch covers exceptions that fetch throws
            // while it is being called, not ones raised later inside the callbacks.
            DalneRenService().fetch(success = {
                Logger.tag("remote-log-tag")
                Logger.e("${tag}. getLatestDalneRenFromService: service call success")
            }, failure = {
                Logger.tag("remote-log-tag")
                Logger.e("${tag}. getLatestDalneRenFromService: service call failure")
            })
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun syncEventStatus() {
        try {
            // With two diagnostic items the tag is added. With zero it is removed.
            val isEmpty = DiagnosticsChecker.diagnosticItems.isEmpty()
            // The two branches are exact opposites, so exactly one runs.
            when {
                isEmpty -> airshipOutgoingEvents.removeTag(fixItTag)
                !isEmpty -> airshipOutgoingEvents.addTag(fixItTag)
            }
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun trackScreenView(screenView: String) {
        try {
            AirshipAnalyticsTracker().trackScreen(screenView)
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun updateFirebaseToken(token: String) {
        try {
            val storedFirebaseToken = AppPreferences.firebaseToken
            // Only a changed token is stored, and storing it also resets FIREBASE_TOKEN_UPLOADED
            // to false. Passing the same token again leaves both values untouched.
            if (storedFirebaseToken != token) {
                AppPreferences.setString("FIREBASE_TOKEN", token, true)
                AppPreferences.setBoolean(
                    "FIREBASE_TOKEN_UPLOADED", false
                )
            }
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }

    }

    fun setUserId(userId: String) {
        try {
            // Success and failure are both logged at error level under the remote tag, along with
            // the userId. Only the failure path also reaches ErrorLogger.
            UAirship.shared().getNamedUser().setId(userId)
            Logger.tag("remote-log-tag")
            Logger.e("Home Activity - setNamedUser - userId: $userId, AIRSHIP_SET_USER_ID_STATUS: Success")
        } catch (ex: Exception) {
            Logger.tag("remote-log-tag")
            Logger.e("Home Activity - setNamedUser - userId: $userId, AIRSHIP_SET_USER_ID_STATUS: Failed, exception: ${ex.localizedMessage}")
            ErrorLogger().logError(tag, ex)
        }
    }

    fun markNotificationOpened() {
        try {
            AppPreferences.setBoolean(
                "notificationOpened", true
            )
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun markRewardChangedReady() {
        try {
            AppPreferences.setBoolean(
                "displayDalneRenChangedReadyCard", true
            )
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun logEvent(eventDetails: String) {
        try {
            AirshipAnalyticsTracker().recordEvent(eventDetails)
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    /**
     * If the flag is false, a deeplink broadcast is sent. If it is true, the flag is only cleared.
     * So after markNotificationOpened, the next call sends nothing and the call after that
     * broadcasts.
     */
    fun handleNotificationOpened(requestCode: Int) {
        try {
            val isNotificationOpened = AppPreferences.getBoolean(
                "notificationOpened", false
            )
            when {
                !isNotificationOpened -> sendDeeplinkClicked(requestCode)
                isNotificationOpened -> clearNotificationOpened()
            }
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun clearNotificationOpened() {
        try {
            AppPreferences.setBoolean(
                "notificationOpened", false
            )
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun sendDeeplinkClicked(requestCode: Int) {
        try {
            val intent = Intent("com.selrator.garladex.action.ACTION_DEEPLINK_CLICKED")
            // The extra carries the type that Notifications derives from requestCode, under
            // "notificationTypeKey".
            intent.putExtra(
                "notificationTypeKey",
                Notifications.getNotificationType(requestCode)
            )
            LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun resetSession() {
        try {
            // Only starts the engine asynchronously. Nothing here waits for it to finish.
            EngineSdkHelper.startEngineAsync()
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun restartService() {
        try {
            // Only calls feedbackManager.setBaseValues.
            GarlaDexApp.feedbackManager.setBaseValues()
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }

    fun refreshRewardState() {
        // Each called method catches its own exceptions, so one failing step does not stop the
        // later ones and this catch seldom fires. The broadcast is sent right after the fetch
        // starts, not after it completes.
        try {
            fetchLatestDalneRen()
            markRewardChangedReady()
            sendDalneRenBroadcast()
        } catch (ex: Exception) {
            ErrorLogger().logError(tag, ex)
        }
    }
}
