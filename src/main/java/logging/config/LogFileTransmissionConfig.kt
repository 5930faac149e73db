package logging.config

import com.google.gson.annotations.SerializedName

data class LogFileTransmissionConfig(

    @SerializedName("uploadUrl")
    val uploadUrl: String = ActionButtonData.defaultUploadUrl(),

    @SerializedName("retryCount")
    val retryCount: Int = 3

)
