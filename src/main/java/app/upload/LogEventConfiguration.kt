/*
 * Top-level log event settings that nest the collection and transmission configurations under the
 * JSON keys enabled, collection and transmission. The feature defaults to disabled, and each
 * nested part defaults to its own no-argument instance.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class LogEventConfiguration(
    @SerializedName("enabled")
    val logEventEnabled: Boolean = DEFAULT_ENABLED,
    @SerializedName("collection")
    val logEventCollectionConfiguration: LogEventCollectionConfiguration = LogEventCollectionConfiguration(),

    @SerializedName("transmission")
    val logEventTransmissionConfiguration: LogEventTransmissionConfiguration = LogEventTransmissionConfiguration(),

    ) {
    companion object {
        const val DEFAULT_ENABLED = false
    }
}
