/*
 * Describes the device for the heartbeat: operating system, name, OS version, carrier, power saver
 * flag and uptime.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * Kotlin names can differ from JSON keys, so deviceName is written as "name" and powerSaverEnabled
 * as "devicePowerSaver".
 */
data class Device(
    @SerializedName("os")
    val os: String? = "A",
    @SerializedName("name")
    val deviceName: String? = "",
    @SerializedName("osVersion")
    val osVersion: String? = "",
    @SerializedName("carrier")
    val carrier: String? = "",
    @SerializedName("devicePowerSaver")
    val powerSaverEnabled: Boolean = false,
    @SerializedName("uptimeMs")
    val uptimeMs: Long = 0L,
    )
