/*
 * Pairs an app name with an instance ID; the ID is declared in the class body, so it is left out
 * of equals and copy.
 */
package com.selrator.remoteloggingservice.model

data class PushMessagingRegistrationPayload(
    var appName: String
) {
    var instanceId: String = ""
}
