/*
 * Checks runtime permissions against the app instance and mirrors each result into stored boolean
 * preferences. Every has* query goes through checkPermission, which calls
 * updatePermissionPreference; that method writes and logs only when the stored value changes.
 * onPermissionResult takes request results down a separate path, mapping them to keys and writing
 * them without comparing or logging. The remaining pair decides whether the phone call dialog is
 * still due, from remote config flags and a stored shown flag.
 */
package app.format

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import app.flags.isOne

object PermissionHelper {

    @JvmStatic
    fun hasLocationPermission(): Boolean {
        // On Q and later, background is checked first; if it is denied, the && skips the fine
        // check, so the fine preference is not updated.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val bg = checkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            bg && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    @JvmStatic
    fun hasActivityRecognition(): Boolean {
        return checkPermission(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    /**
     * Checks exactly one permission: background location on Q and later, fine location below Q.
     */
    fun hasRequiredLocationPermission(): Boolean = checkPermission(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        else
            Manifest.permission.ACCESS_FINE_LOCATION
    )

    private fun savePermissionResult(permission: String, result: Int) {
        // A result that is neither DENIED nor GRANTED writes nothing.
        if (result == PackageManager.PERMISSION_DENIED)
            PreferencesHelper.putPreference(
                GarlaDexApp.getInstance(),
                permission,
                false
            )

        if (result == PackageManager.PERMISSION_GRANTED)
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), permission, true)
    }

    fun updatePermissionPreference(
        permission: String?,
        hasPermission: Boolean,
        context: Context,
    ) {
        // Fine and background location share one key, so whichever was checked last decides the
        // stored value; unmapped permissions return without storing.
        val accPref = when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> "locationPermission"
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> "locationPermission"
            Manifest.permission.READ_PHONE_STATE -> "phoneStatePermission"
            Manifest.permission.ACTIVITY_RECOGNITION -> "activityRecognitionPermission"
            else -> return
        }
        // The default is hasPermission itself, so a missing key counts as unchanged, and nothing
        // is written or logged until a stored value differs.
        val pref = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), accPref, hasPermission)
        if (pref == hasPermission)
            return

        PreferencesHelper.putPreference(context, accPref, hasPermission)

        logPermissionResult(hasPermission, permission)
    }

    fun checkPermission(permission: String?): Boolean {
        val ctx = GarlaDexApp.getInstance()
        // A null permission throws here.
        val permissionState = ContextCompat.checkSelfPermission(ctx, permission!!) == PackageManager.PERMISSION_GRANTED

        updatePermissionPreference(permission, permissionState, ctx)

        return permissionState
    }

    private fun logPermissionResult(hasPermission: Boolean, permission: String?) {
        Logger.setTag("remote-log-tag")
        if (hasPermission)
            Logger.info("Permissions: %s has been granted", permission)
        else
            Logger.info("Permissions: %s has been denied", permission)
    }

    fun shouldShowPhoneCallDialog(): Boolean {

        val model = GarlaDexApp.remoteConfig.personalizationModel
        // Defaults to false when the dialog has never been recorded.
        val hasAccessed = AppPreferences.getBoolean("phoneCallPermissionDialogShown" , false)

        val shouldAsk =
            model.events.showIncomingPhoneCall.isOne() ||
                    model.events.showOutgoingPhoneCall.isOne()

        // True only if the dialog was not shown yet and either the incoming or the outgoing flag
        // is set.
        return !hasAccessed && shouldAsk
    }

    fun markPhoneCallDialogShown() {
        // Writes the flag only while showing is still due, so a disabled config never records it.
        if (shouldShowPhoneCallDialog()){
            AppPreferences.setBoolean("phoneCallPermissionDialogShown", true)
        }

    }

    fun onPermissionResult(permission: String?, result: Int) {
        val pref = when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> "locationPermission"
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> "locationPermission"
            Manifest.permission.READ_PHONE_STATE -> "phoneStatePermission"
            Manifest.permission.ACTIVITY_RECOGNITION -> "activityRecognitionPermission"
            // Unlike updatePermissionPreference, this map also covers notifications.
            Manifest.permission.POST_NOTIFICATIONS -> "notificationPermission"
            else -> return
        }
        savePermissionResult(pref, result)
    }
}
