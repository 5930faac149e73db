/*
 * Per-severity collection flags mapped by Gson. Every default is true, so an instance built with
 * no arguments enables all five levels: critical, high, medium, low and info.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class LogEventCollectionSeverity(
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
        const val DEFAULT_MEDIUM = true
        const val DEFAULT_LOW = true
        const val DEFAULT_INFO = true

    }
}
