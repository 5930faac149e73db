/*
 * Reads permission state, counts pending trip files, and keeps trip counters and the last seen app
 * version in default preferences. Every read reflects the current state, and checkAndUpdateAppInfo
 * also saves as it reads.
 */
package app.dallano

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.storage2.FilePaths
import app.trip3.DefaultPrefs
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import java.io.File

/**
 * State the heartbeat reports: permissions, trip counters and the app version it last saw.
 */
object DallaNo {
    private const val APP_INFO = "HB_APP_VERSION"

    /**
     * Before Android 10 there is no separate background location permission, so any location grant
     * reports ALWAYS. From Android 10 on, fine access without background access reports
     * WHILE_IN_USE.
     */
    fun getLocationPermission(context: Context): String = when {
        !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) -> "DENIED"
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> "ALWAYS"
        else -> "WHILE_IN_USE"
    }

    /**
     * Activity recognition became a runtime permission in Android 10, so older versions always
     * report GRANTED.
     */
    fun getActivityPermission(context: Context): String =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            || granted(context, Manifest.permission.ACTIVITY_RECOGNITION)) "GRANTED" else "DENIED"

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Trips stored on the device and not uploaded yet. */
    fun getCachedTripCount(context: Context): Int =
        File(FilePaths.getReleaseModeFolder()).listFiles()
            ?.count { !it.isHidden && it.name.endsWith("_encrypted.json") } ?: 0

    /** Starts the counts of the next heartbeat from zero. */
    fun resetTripCounters(context: Context?) {
        for (key in arrayOf("UPLOADED_TRIP_COUNT", "INVALID_TRIP_COUNT", "TOTAL_RECORDED_TRIP_COUNT")) {
            DefaultPrefs.putPreference(context, key, 0)
        }
    }

    fun saveCurrentAppInfo(context: Context, appVersion: String?) {
        DefaultPrefs.putPreference(context, APP_INFO, appVersion ?: "")
    }

    /** True when the app version differs from the one saved last, which is then saved. */
    fun checkAndUpdateAppInfo(context: Context): Boolean {
        val current = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails()?.appVersion ?: ""
        // Saving right after a mismatch means a new version returns true only on the first call,
        // and the next call returns false.
        if (DefaultPrefs.getPreference(context, APP_INFO, "") == current) return false
        saveCurrentAppInfo(context, current)
        return true
    }

    /**
     * Kotlin's readText decodes the file as UTF-8 and throws if the file cannot be read.
     */
    fun readFile(file: File): String = file.readText()
}
