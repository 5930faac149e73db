/*
 * Builds an authenticated GET request model for a reward lookup addressed by org and user.
 * configure must run before buildRequest or buildUrl, because buildUrl calls checkConfigured,
 * which throws until the IDs and token are set. The request carries a bearer token header, an
 * empty body map and a fixed empty JSON object. It wraps the caller's callbacks so success also
 * receives a fixed lifetime, and failure also receives a failure key and the cache key.
 */
package dalneren

import app.network.headers.HeaderBuilder
import app.keys.CacheValidator
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import http.ContentType
import http.MethodType
import trigger.DebugFlags

class DalneRenRequest : HeaderBuilder() {
    private var deviceId: String = ""
    private var orgId: String = ""
    private var userId: String = ""
    private var token: String = ""

    /**
     * Set only by configure; checkConfigured throws with MISSING_IDS_MESSAGE while it is false.
     */
    private var configured: Boolean = false
    private var json = "{}"

    private fun addHeaders(headers: HashMap<String, String>) {
        // buildRequest calls this after buildUrl, so the token is added only after the
        // configuration check has passed.
        putBearerAuth(headers, token)
    }

    fun checkConfigured() {
        if (!this.configured) {
            throw Exception(MISSING_IDS_MESSAGE)
        }
    }

    fun buildRequest(
        cacheKey: String,
        success: (String, Long) -> Unit,
        failure: (Int, String, String, String) -> Unit
    ): ServicesStringRequestModel {
        val url = this.buildUrl(cacheKey)

        val headers = HashMap<String, String>()
        addHeaders(headers)
        val bodyMap = HashMap<String, String>()

        // The cache flag comes from CacheValidator's check on the key.
        val cache = CacheValidator().isArityService(cacheKey)

        // Failure passes through the service's status code and message and appends
        // CALL_FAILURE_KEY and the cache key, so the handler can tell which call failed.
        val requestModel =
            ServicesStringRequestModel(
                MethodType.GET,
                ContentType.APPLICATION_JSON,
                url,
                headers,
                bodyMap,
                json,
                cache,
                // time to live of 10,000 days
                { success(it, 864000000000L) },
                { errorCode, message ->
                    failure(
                        errorCode,
                        message,
                        CALL_FAILURE_KEY,
                        cacheKey
                    )
                }
            )

        return requestModel
    }

    fun configure(userId: String, deviceId: String, orgId: String, token: String) {
        this.deviceId = deviceId
        this.userId = userId
        this.orgId = orgId
        this.token = token
        this.configured = true
    }

    /**
     * The URL is the base URL plus org and user path segments; cacheKey does not affect it.
     */
    fun buildUrl(cacheKey: String): String {
        checkConfigured()

        return DebugFlags.baseUrl +
            "reward-service/v1/orgs/" +
            this.orgId +
            "/users/" +
            this.userId
    }

    companion object {
        private val MISSING_IDS_MESSAGE = "ORGID or USERID not set"
        /**
         * Passed as the third failure argument by every request built here.
         */
        val CALL_FAILURE_KEY = "DEDUCTIBLE_REWARD_SERVICE_CALL_FAILURE"
    }
}
