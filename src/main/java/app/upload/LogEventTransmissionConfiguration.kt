/*
 * Gson-mapped transmission settings: an upload URL, an interval in hours, a daily upload limit and
 * per-severity switches. The URL default comes from DrivingLogUrls.getUploadUrl() each time an
 * instance is built without one. The other defaults are 24 hours and 50 uploads per day.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class LogEventTransmissionConfiguration(
    @SerializedName("uploadUrl")
    val uploadUrl: String = DrivingLogUrls.getUploadUrl(),
    @SerializedName("defaultIntervalHrs")
    val defaultIntervalHrs: Int = DEFAULT_INTERVAL_HRS,
    @SerializedName("dailyUploadLimit")
    val dailyUploadLimit: Int = DEFAULT_DAILY_UPLOAD_LIMIT,
    @SerializedName("severity")
    val logEventTransmissionSeverity: LogEventTransmissionSeverity = LogEventTransmissionSeverity(),

    ) {
    companion object {
        const val DEFAULT_INTERVAL_HRS = 24
        const val DEFAULT_DAILY_UPLOAD_LIMIT = 50
    }
}
