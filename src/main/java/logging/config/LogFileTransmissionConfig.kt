/*
 * Log upload settings mapped by Gson, with constructor defaults of the DrivingLogUrls upload URL
 * and three retries.
 */
package logging.config

import app.upload.DrivingLogUrls
import com.google.gson.annotations.SerializedName

data class LogFileTransmissionConfig(

    @SerializedName("uploadUrl")
    val uploadUrl: String = DrivingLogUrls.getUploadUrl(),

    @SerializedName("retryCount")
    val retryCount: Int = 3

)
