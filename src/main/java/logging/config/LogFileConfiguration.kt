/*
 * Logging settings mapped by Gson: an enabled flag and transmission settings, with constructor
 * defaults of true and default transmission values.
 */
package logging.config

import com.google.gson.annotations.SerializedName

data class LogFileConfiguration(

    @SerializedName("enabled")
    val loggingEnabled: Boolean = true,
    @SerializedName("transmission")
    val logFileTransmission: LogFileTransmissionConfig = LogFileTransmissionConfig(),

)
