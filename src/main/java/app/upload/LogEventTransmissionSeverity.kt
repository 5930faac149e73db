/*
 * Per-severity transmission switches that default more narrowly than the collection flags. Only
 * critical and high are on, and medium, low and info stay off unless set.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class LogEventTransmissionSeverity(
    @SerializedName("critical")
    val critical: Boolean = DEFAULT_CRITICAL,
    @SerializedName("high")
    val high: Boolean = DEFAULT_HIGH,
    @SerializedName("medium")
    val medium: Boolean = DEFAULT_MEDIUM,
    @SerializedName("low")
    val low: Boolean = DEFAULT_LOW,
    @SerializedName("info")
    val info: Boolean = DEFAULT_INFO,

    ) {
    companion object {
        const val DEFAULT_CRITICAL = true
        const val DEFAULT_HIGH = true
        const val DEFAULT_MEDIUM = false
        const val DEFAULT_LOW = false
        const val DEFAULT_INFO = false
    }
}
