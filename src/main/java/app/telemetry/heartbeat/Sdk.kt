/*
 * Summarises SDK state: version, engine mode, cached, uploaded, invalid and recorded trip counts,
 * and nested remote config and permissions.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so every value must be passed on construction.
 */
data class Sdk(
    @SerializedName("version")
    val version: String?,
    @SerializedName("engineMode")
    val engineMode: Int,
    @SerializedName("cachedTripCount")
    val cachedTripCount: Int,
    @SerializedName("uploadedTripCount")
    val uploadedTripCount: Int,
    @SerializedName("invalidTripCount")
    val invalidTripCount: Int,
    @SerializedName("recordedTripCount")
    val recordedTripCount: Int,
    @SerializedName("remoteConfig")
    val remoteConfig: RemoteConfig,
    @SerializedName("permissions")
    val permissions: Permissions
)
