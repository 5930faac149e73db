/*
 * Runs device checks for battery, storage, location, permissions and Google Play services through
 * the app instance and system services, logging failures under a remote log tag. getDiagnosticsMap
 * returns a per-setting result keyed by numeric setting ID for the presenter. diagnosticItems
 * re-runs the checks and keeps only the failing IDs, and hasNoIssues is true when that list is
 * empty. The same IDs select labels in getSettingLabel. Values are read fresh on each property
 * access, so every call queries the system again.
 */
package app.diagnostics

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import app.format.PermissionHelper
import app.format.StorageHelper
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import log.Logger

object DiagnosticsChecker {

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast, since registering a null receiver just
     * returns the last intent. The percent is level divided by scale times 100, truncated, e.g.
     * level 45 of scale 100 gives 45. Returns null when the app or the intent is missing.
     */
    private fun getBatteryPercent(): Int? {
        val app = GarlaDexApp.getInstance()
        if (app == null) {
            Logger.error("App context null!")
            return null
        }
        val batteryIntent = app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        if (scale == null || level == null) {
            return null
        }

        val batteryPct = level / scale.toFloat() * 100
        Logger.log("Battery percent: $batteryPct")

        return batteryPct.toInt()
    }

    private fun getAvailableStorageMb(): Long? {
        if (!StorageHelper.isExternalStorageMounted()) {
            return null
        }
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        // Free bytes divided by 1048576 gives whole megabytes, e.g. 4096-byte blocks times 300000
        // free blocks is 1228800000 bytes, giving 1171.
        val mbAvailable = stat.blockSizeLong * stat.availableBlocksLong / 1048576
        Logger.log("Available storage: $mbAvailable MB")
        return mbAvailable
    }

    /**
     * Only a full or charging status counts as connected; any other status, including a missing
     * extra read as -1, gives false.
     */
    private fun isChargerConnected(): Boolean? {
        val app = GarlaDexApp.getInstance()
        if (app == null) {
            Logger.error("App context null!")
            return null
        }
        val batteryIntent = app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return null
        val status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val connected =
            status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING
        Logger.log("Charger connected or battery full: $connected")
        return connected
    }

    /**
     * Null only when the app instance is missing; any result other than SUCCESS becomes false and
     * is logged.
     */
    val isGooglePlayServicesAvailable: Boolean?
        get() {
            val app = GarlaDexApp.getInstance() ?: return null
            val isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS
            if (!isGooglePlayServicesAvailable) {
                Logger.tag("remote-log-tag")
                Logger.log("Google Play Services is not available")
            }
            return isGooglePlayServicesAvailable
        }

    /**
     * Passes only with more than 800 MB free, so exactly 800 fails. Unmounted storage gives null
     * from getAvailableStorageMb and also fails.
     */
    val isStorageOk: Boolean
        get() {
            val mbAvailable = getAvailableStorageMb()
            if (mbAvailable != null && mbAvailable > 800L) {
                return true
            }
            Logger.tag("remote-log-tag")
            Logger.log("Storage is below %sMb", 800)
            return false
        }

    /**
     * Checks only the GPS provider, so location from other providers with GPS off still reports
     * false.
     */
    val isLocationEnabled: Boolean?
        get() {
            val app = GarlaDexApp.getInstance()
            if (app == null) {
                Logger.error("App context null!")
                return null
            }
            val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (!enabled) {
                Logger.tag("remote-log-tag")
                Logger.log("Location setting has been disabled")
            }
            return enabled
        }

    // Diagnostic types: 0 Bluetooth, 1 location services, 2 location permission,
    // 3 device storage, 5 battery, 6 Google Play services, 7 physical activity
    val diagnosticItems: List<AppDiagnosticItem>
        get() {
            // Each check runs in the fixed order below, and its item is appended only when the
            // check returns false, so the list holds failures in that order. Bluetooth (0) is
            // never added because its check always passes.
            val issues = ArrayList<AppDiagnosticItem>()
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    5,
                    false
                ),
                ::checkBatterySafeStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    1,
                    false
                ),
                ::checkLocatingMethodUsesGpsStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    6,
                    false
                ),
                ::checkGooglePlayServicesStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    3,
                    false
                ),
                ::checkRemainingDeviceStorageStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    2,
                    false
                ),
                ::checkLocationPermissionStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    0,
                    false
                ),
                ::checkBluetoothStatus
            )
            addIfFailed(
                issues,
                AppDiagnosticItem(
                    7,
                    false
                ),
                ::checkActivityRecognitionStatus
            )

            return issues
        }

    /**
     * Any count above zero picks the with-issues text; zero or below picks the no-issues text.
     */
    fun getSummaryMessage(numberOfIssues: Int): String {
        return if (numberOfIssues > 0) {
            GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.diagnostics_message_with_issues
            )
        } else {
            GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.diagnostics_message_no_issues
            )
        }
    }

    /**
     * Bluetooth (0) is never a key, and key 7 is added only when sdkLevel is at least Q (29).
     * Location and Play Services values are null when the app instance is missing, and such
     * entries then appear in neither presenter group.
     */
    fun getDiagnosticsMap(sdkLevel: Int): MutableMap<Int, Boolean?> {
        val isSettingsOkayMap = HashMap<Int, Boolean?>()
        isSettingsOkayMap[1] = isLocationEnabled
        isSettingsOkayMap[2] = PermissionHelper.hasLocationPermission()
        isSettingsOkayMap[3] = isStorageOk
        isSettingsOkayMap[5] = isBatteryLevelOk()
        isSettingsOkayMap[6] = isGooglePlayServicesAvailable

        // Activity recognition is only checked from API level 29 on
        if (sdkLevel >= Build.VERSION_CODES.Q) {
            isSettingsOkayMap[7] =
                PermissionHelper.hasActivityRecognition()
        }
        return isSettingsOkayMap
    }

    fun getIconRes(isSettingOkay: Boolean): Int {
        return when {
            isSettingOkay -> R.drawable.ic_check
            else -> R.drawable.ic_alert
        }
    }

    /**
     * Any ID without a label here, such as 0, gets an empty string.
     */
    fun getSettingLabel(diagnosticSetting: Int): String {
        return when (diagnosticSetting) {
            1 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_location_services
            )
            2 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_location_permission
            )
            3 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_device_storage
            )
            5 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_battery
            )
            6 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_google_play_services
            )
            7 -> GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.setting_physical_activity
            )

            else -> ""
        }
    }

    /**
     * Same rule as getSummaryMessage: a count above zero gives the with-issues title.
     */
    fun getTitle(numberOfIssues: Int): String {
        return if (numberOfIssues > 0) {
            GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.diagnostics_title_with_issues
            )
        } else {
            GarlaDexApp.getInstance().applicationContext.resources.getString(
                R.string.diagnostics_title_no_issues
            )
        }
    }

    /**
     * Re-runs every check in diagnosticItems on each call.
     */
    fun hasNoIssues(): Boolean = diagnosticItems.isEmpty()

    /**
     * Because && binds tighter than ||, this passes when charging or full with at least 5 percent,
     * or at any level at or above the remote-config minimum. For example, with a minimum of 20, a
     * battery at 10 percent passes while charging but fails unplugged. An unknown battery level or
     * charger state always fails.
     */
    fun isBatteryLevelOk(): Boolean {
        val batteryLevel = getBatteryPercent()
        val isChargerConnected = isChargerConnected()

        val minBattery =
            GarlaDexApp.getRemoteConfig().drivingEngineConfiguration.minBatteryLevelWhileUnPlugged

        return if (batteryLevel == null || isChargerConnected == null) {
            Logger.tag("remote-log-tag")
            Logger.log("Unable to determine battery level and/or if charger is connected.")
            false
        } else if (isChargerConnected && batteryLevel >= 5 || batteryLevel >= minBattery) {
            true
        } else {
            Logger.tag("remote-log-tag")
            Logger.log("Battery is at %s percent", batteryLevel)
            false
        }
    }

    private fun checkActivityRecognitionStatus(): Boolean {
        // Below API 29 (Q) this check always passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionHelper.hasActivityRecognition()
        } else {
            true
        }
    }

    private fun checkBatterySafeStatus(): Boolean {
        return isBatteryLevelOk()
    }

    private fun checkBluetoothStatus(): Boolean {
        // Bluetooth is always reported as okay
        return true
    }

    /**
     * A null result counts as passing here, unlike in getDiagnosticsMap, where it stays null.
     */
    private fun checkGooglePlayServicesStatus(): Boolean {
        return isGooglePlayServicesAvailable ?: true
    }

    private fun checkLocatingMethodUsesGpsStatus(): Boolean {
        // As with Play Services, a null result from a missing app instance counts as passing here.
        return isLocationEnabled ?: true
    }

    private fun checkLocationPermissionStatus(): Boolean {
        return PermissionHelper.hasLocationPermission()
    }

    private fun checkRemainingDeviceStorageStatus(): Boolean {
        return isStorageOk
    }

    /**
     * Calls the test once and appends the item only when it returns false; returns the same list
     * it was given.
     */
    fun addIfFailed(
        items: ArrayList<AppDiagnosticItem>,
        appDiagnosticItem: AppDiagnosticItem,
        testDiagnostic: () -> Boolean
    ): ArrayList<AppDiagnosticItem> {

        if (!testDiagnostic()) {
            items.add(appDiagnosticItem)
        }

        return items
    }
}
