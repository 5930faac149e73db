/*
 * Holds the timestamp of the last remote configuration, which defaults to 0 when not passed.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

data class RemoteConfig(
    @SerializedName("lastConfigTs")
    val lastConfigTs: Long = 0L
)
