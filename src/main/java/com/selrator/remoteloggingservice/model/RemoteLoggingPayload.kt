/*
 * Batches log records with user, device and app details. The logs field stays null until it is
 * set, and only organizationId takes part in data-class equality and copy.
 */
package com.selrator.remoteloggingservice.model

data class RemoteLoggingPayload(
    var organizationId: String
) {
    var logs: List<RemoteDatabaseLogs>? = null
    var userId: String = ""
    var deviceId: String = ""
    var deviceType: String = ""
    var deviceOsVersion: String = ""
    var deviceModel: String = ""
    var appName: String = ""
    var appVersion: String = ""
    var appBuild: String = ""
}
