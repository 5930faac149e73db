/*
 * Gson-mapped settings for log event collection: a cap on the event count and per-severity
 * switches, with defaults when fields are omitted from the constructor.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class LogEventCollectionConfiguration(

    @SerializedName("maxEventCount")
    val maxEventCount: Int = DEFAULT_MAX_EVENT_COUNT,
    @SerializedName("severity")
    val logEventCollectionSeverity: LogEventCollectionSeverity = LogEventCollectionSeverity(),

    ) {
    companion object {
        const val DEFAULT_MAX_EVENT_COUNT = 500

    }
}
