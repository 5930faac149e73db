/*
 * Reports location and motion permission states as strings, each defaulting to "UNKNOWN" when not
 * passed.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

data class Permissions(
    @SerializedName("location")
    val location : String? = "UNKNOWN",
    @SerializedName("motion")
    val motion: String? = "UNKNOWN",
)
