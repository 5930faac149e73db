/*
 * Writes single request-header entries into a map the caller owns, replacing any existing value
 * under the same key.
 */
package app.network.headers

import java.util.HashMap

open class HeaderBuilder {
    fun putUserId(
        headers: HashMap<String, String>,
        userId: String
    ) {
        headers["userId"] = userId
    }

    fun putBearerAuth(
        headers: HashMap<String, String>,
        bearerToken: String
    ) {
        // For example, a token abc is stored as Bearer abc.
        headers["Authorization"] = "Bearer $bearerToken"
    }

    fun putDeviceId(
        headers: HashMap<String, String>,
        deviceId: String
    ) {
        headers["deviceId"] = deviceId
    }
}
