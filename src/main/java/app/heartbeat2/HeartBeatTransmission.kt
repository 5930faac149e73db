/*
 * Gson-named heartbeat upload settings; omitted constructor arguments default to a provider URL,
 * 24-hour interval, 72-hour TTL and three per day.
 */
package app.heartbeat2

import com.google.gson.annotations.SerializedName

data class HeartBeatTransmission(
        @SerializedName("uploadUrl")
        val uploadUrl: String = HeartbeatUrlProvider.getUploadUrl(),
        @SerializedName("uploadIntervalHrs")
        val uploadIntervalHrs: Int = 24,
        @SerializedName("ttlHours")
        val ttlHours: Int = 72,
        @SerializedName("limitPerDay")
        val limitPerDay: Int = 3)
