/*
 * Builds the service request model for the first-reward trigger POST. setCredentials must run
 * before buildRequest, because buildUrl calls checkConfigured, which throws otherwise. setBodyJson
 * is optional, and the body defaults to "{}". buildRequest combines the URL, the device-id and
 * bearer headers, an empty query map and the body. It wraps the caller's callbacks: success always
 * receives a fixed cache duration, and failure receives serviceCallFailureKey as its description,
 * followed by the key.
 */
package app.reward

import app.keys.CacheValidator
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import trigger.DebugFlags
import app.format.DateUtils
import app.network.headers.HeaderBuilder
import http.ContentType
import http.MethodType

class RewardTriggerRequest : HeaderBuilder() {

    private var deviceId: String = ""
    private var userId: String = ""
    private var orgId: String = ""
    private var bearerToken: String = ""
    private var bodyJson: String = "{}"
    /**
     * Becomes true only through setCredentials, even when the values passed are empty strings.
     */
    private var configured: Boolean = false

    companion object {
        val serviceCallFailureKey = "FIRST_REWARD_TRIGGER_SERVICE_CALL_FAILURE"
        private val missingConfigMessage = "ORGID or USERID not set"
    }

    private fun addAuthHeaders(headers: HashMap<String, String>) {
        putDeviceId(headers, this.deviceId)
        putBearerAuth(headers, this.bearerToken)
    }

    fun checkConfigured(){
        if (!configured) {
            throw Exception(missingConfigMessage)
        }
    }

    /**
     * Formats the timestamp with the pattern yyyyMMdd into the single field initialTripDate, for
     * example {"initialTripDate":"<eight digits>"}.
     */
    fun buildBodyJson(milliseconds: Long): String{
        val dateString = DateUtils.formatTimestamp(milliseconds, "yyyyMMdd")
        // Lazy JSON creation
        return "{\"initialTripDate\":\"${dateString}\"}"
    }

    fun buildRequest(
        key: String,
        success: (response:String, cacheDurationMillisecond: Long) -> Unit,
        failure: (responseCode:Int, message:String, description:String, key:String) -> Unit,
    ): ServicesStringRequestModel  {

        // construct the url.
        val endpoint = buildUrl(key)

        // The HeaderBuilder helpers fill in the device id and the bearer authorization.
        val requestHeaders =
            HashMap<String, String>().apply {
                addAuthHeaders(this)
            }

        // The query map stays empty; the ids go in the path and the date goes in the body.
        val requestQueryMap = HashMap<String, String>()
        return ServicesStringRequestModel(
            MethodType.POST,
            ContentType.APPLICATION_JSON,
            endpoint,
            requestHeaders,
            requestQueryMap,
            bodyJson,
            CacheValidator().isArityService(key),
            {
                // 10,000 days in milliseconds
                success(it, 864000000000L)
            },
            {responseCode,message ->
            failure(responseCode, message, serviceCallFailureKey, key)
            }
        )
    }

    /**
     * userId and orgId become URL path segments, while deviceId and bearerToken become headers.
     */
    fun setCredentials(
        userId: String,
        deviceId: String,
        orgId: String,
        bearerToken: String
    ) {
        this.deviceId = deviceId
        this.userId = userId
        this.orgId = orgId
        this.bearerToken = bearerToken
        this.configured = true
    }

    fun setBodyJson(bodyJson: String) {
        this.bodyJson = bodyJson
    }

    fun buildUrl(key: String): String {
        // A request cannot be built before setCredentials has run, so the URL is never formed from
        // unset ids.
        checkConfigured()
        // The orgId and userId are path segments of the url.
        val restUrl: String =
            DebugFlags.baseUrl +
                    "reward-service/v1/orgs/$orgId/users/$userId/initalTripTrigger"
        return restUrl
    }

}
