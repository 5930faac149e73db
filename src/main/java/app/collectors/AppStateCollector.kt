/*
 * Builds a fresh map on each call, so callers may merge or change it freely.
 */
package app.collectors

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.format.AppUtils

/**
 * The app's own state, as analytics user properties.
 */
class AppStateCollector {
    /**
     * The notification setting is read live on each call.
     */
    fun getAppState(context: Context): HashMap<String, Any> = hashMapOf(
        "App: Version" to AppUtils.getAppVersion(),
        "App: Build" to AppUtils.getAppBuildNumber(),
        "App: Notifications Enabled" to NotificationManagerCompat.from(context).areNotificationsEnabled()
    )
}
