/*
 * Holds a success flag and a message for the event summary, defaulting to true and an empty
 * string.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("success")
    val success: Boolean? = true,
    @SerializedName("message")
    val message: String? = ""
)
