/*
 * Carries the host app's name, version and power-related settings into the heartbeat JSON under
 * the annotated keys.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * Integer settings that are not passed default to -1, and autoRevoke defaults to true.
 */
data class App(
    @SerializedName("name")
    val appName: String? = "",
    @SerializedName("version")
    val appVersion: String? = "",
    @SerializedName("appBatteryOptimization")
    val batteryOptimization: Int = -1,
    @SerializedName("locationPowerSaverMode")
    val locationPowerSaverMode: Int = -1,
    @SerializedName("appStandByBucket")
    val standbyBucket: Int = -1,
    @SerializedName("autoRevoke")
    val autoRevoke: Boolean = true,
)
