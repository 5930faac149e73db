/*
 * Derives session and idle timeouts from the heartbeat settings in the logging configuration, read
 * once at construction.
 */
package app.session.timeouts

import android.content.Context

import app.logging2.LoggingConfigManager

class TimeoutConfig(context: Context) {
    // Configured values are in hours; stored as milliseconds
    private val sessionTimeoutMillis =
        LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatTransmission.uploadIntervalHrs * 60 * 60 * 1000L
    /**
     * The idle timeout comes from ttlHours, while the session timeout above comes from the upload
     * interval. For example, 24 hours gives 86,400,000 ms.
     */
    private val idleTimeoutMillis =
        LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatTransmission.ttlHours * 60 * 60 * 1000L

    fun getIdleTimeoutMillis(): Long {
        return idleTimeoutMillis
    }

    fun getSessionTimeoutMillis(): Long {
        return sessionTimeoutMillis
    }
}
