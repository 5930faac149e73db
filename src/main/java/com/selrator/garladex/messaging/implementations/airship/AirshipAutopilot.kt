/*
 * Sets up the Airship SDK and connects its callbacks to the app's listeners and handlers. Airship
 * calls createAirshipConfigOptions at takeoff to get the app key and secret, production mode, one
 * allowed URL and the notification icon. Once the SDK is ready it calls onAirshipReady, which
 * turns on user notifications and registers one shared AirshipEventListener. It also installs a
 * custom notification provider and routes deep links to PushMessageHandler.
 */
package com.selrator.garladex.messaging.implementations.airship

import android.content.Context
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import trigger.DebugFlags
import com.urbanairship.home.HomeView
import app.log.LogLevel2
import app.messaging.ErrorLogger
import app.messaging.RewardReporter
import app.airship.push.AirshipEventListener
import app.airship.push.PushMessageHandler
import app.airship.push.PushNotificationExtender
import java.util.concurrent.TimeUnit

/**
 * Autopilot to control takeoff of <pre>UAirship</pre>
 */
class AirshipAutopilot : Autopilot() {
    /**
     * Class simple name, used as the tag in both catch blocks.
     */
    private val tag = AirshipAutopilot::class.java.simpleName



    override fun onAirshipReady(airship: UAirship) {
        try {
            // The base implementation runs before any of this class's setup.
            super.onAirshipReady(airship)
            airship.pushManager.setUserNotificationsEnabled(true)

            /**
             * Register the same listener on several Airship callbacks
             */
            var airshipEventListener = AirshipEventListener()
            // One instance serves all four registrations, so any state it holds is shared across
            // push, token, notification and channel events.
            airship.pushManager.addPushListener(airshipEventListener)
            airship.pushManager.addPushTokenListener(airshipEventListener)
            airship.pushManager.setNotificationListener(airshipEventListener)
            airship.channel.addChannelListener(airshipEventListener)

            HomeView.getInstance().getScheduler().delay(5L, TimeUnit.SECONDS)

            // The provider gets the app instance and this Airship instance's config options.
            airship.pushManager.setNotificationProvider(PushNotificationExtender(GarlaDexApp.getInstance(), airship.airshipConfigOptions))

            airship.setDeepLinkListener { deepLink -> handleDeepLink(deepLink) }
            GarlaDexApp.feedbackManager.log(LogLevel2.INFO, "Urban Airship onAirshipReady: Complete")
        } catch (e: Exception) {
            // An exception at any step skips the steps after it, so later listeners or the
            // provider may stay unregistered.
            ErrorLogger().logError(tag, e)
        }
    }

    /**
     * Config is built from DebugFlags values and the white notification icon when Airship takes
     * off.
     */
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions =
        AirshipConfigOptions.Builder()
            .setUrlAllowList(
                arrayOf("https://www.app.example/info/#FAQ")
            )
            .setAppKey(DebugFlags.UArek)
            .setAppSecret(DebugFlags.UArsk)
            .setInProduction(true)
            .setNotificationIcon(R.drawable.ic_notification_icon_white)
            .build()

    /**
     * Makes a new PushMessageHandler for each link and returns true whether routing succeeds or
     * throws, so every link is reported to Airship as handled.
     */
    private fun handleDeepLink(deepLink: String): Boolean {
        return try {
            PushMessageHandler(RewardReporter())
                .routeDeepLink(deepLink)
            GarlaDexApp.feedbackManager.log(LogLevel2.INFO, "Urban Airship DeepLinkListener: <$deepLink>)")
            true
        } catch (e: Exception) {
            ErrorLogger().logError(tag, e)
            true
        }
    }
}
