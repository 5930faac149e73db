/*
 * Holds one log record with its order, local time, category, level and text; only logOrder affects
 * equality.
 */
package com.selrator.remoteloggingservice.model

data class RemoteDatabaseLogs(
    var logOrder: Long
) {
    var logTimeLocal: String = ""
    var logCategory: String = ""
    var logLevel: String = ""
    var logText: String = ""
}
