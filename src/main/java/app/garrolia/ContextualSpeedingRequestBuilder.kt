/*
 * Builds the POST request for the contextual-speeding route service. Values stored by
 * setCredentials feed the bearer, device and user headers, and setBodyText supplies the body.
 * buildGpsCsvBody turns GPS points into CSV text. setCredentials must run first, since
 * buildGpsCsvBody and buildUrl, and through it buildRequest, throw otherwise. Errors reach the
 * caller tagged with a fixed failure name and the key.
 */
package app.garrolia

import app.keys.CacheValidator
import app.network.headers.HeaderBuilder
import http.ContentType
import http.MethodType
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import trigger.DebugFlags

class ContextualSpeedingRequestBuilder : HeaderBuilder() {
    private var deviceId = ""
    private var orgId = ""
    private var userId = ""
    private var bearerToken = ""
    private var bodyText = ""

    /**
     * Set only by setCredentials and checked by ensureCredentialsSet.
     */
    private var credentialsSet = false

    fun ensureCredentialsSet() {
        if (!credentialsSet) {
            throw Exception("IDS not set")
        }
    }

    fun buildGpsCsvBody(gpsTrailBeanList: List<GPSTrailBean>): String {
        ensureCredentialsSet()
        // An empty list returns an empty string, not a header-only CSV.
        if (gpsTrailBeanList.isEmpty())
            return ""
        else return formatGpsCsv(gpsTrailBeanList)
    }

    fun buildRequest(key: String, success: (String, Long) -> Unit,
                     failure: (Int, String, String, String) -> Unit): ServicesStringRequestModel {

        val headers = hashMapOf<String, String>()
        addHeaders(headers)

        // The key drives the arity check and the failure tag, not the URL. The number sent with
        // each response is 120 × 24 × 60 × 60 × 1000 = 10,368,000,000, computed as a Long because
        // it exceeds the Int range.
        return ServicesStringRequestModel(MethodType.POST, ContentType.TEXT_HTML, buildUrl(key),
            headers, hashMapOf(), bodyText,CacheValidator().isArityService(key), { response ->
                success(response,(120L * 24 * 60 * 60 * 1000))
            }, { errorCode, errorMessage ->
                failure(
                    errorCode,
                    errorMessage,
                    "CONTEXTUAL_SPEEDING_SERVICE_CALL_FAILURE",
                    key
                )
            })
    }

    fun setCredentials(userId: String, deviceId: String, orgId: String, bearerToken: String) {
        this.deviceId = deviceId
        this.userId = userId
        this.orgId = orgId
        this.bearerToken = bearerToken
        credentialsSet = true
    }

    fun setBodyText(bodyText: String) {
        this.bodyText = bodyText
    }

    fun buildUrl(key: String): String {
        ensureCredentialsSet()
        return DebugFlags.baseUrl + "routely/v2/route"
    }

    private fun formatGpsCsv(gpsTrailList: List<GPSTrailBean>): String {
        var csv = "timestamp, latitude, longitude\n"
        gpsTrailList.forEach { gpsTrailBean ->
            val latLong = gpsTrailBean.latLong.split(",")
            csv += "${gpsTrailBean.timeStamp}, ${latLong[0]}, ${latLong[1]}\n"
        }
        // Removes the newline after the last row.
        return csv.dropLast(1)
    }

    private fun addHeaders(headers: HashMap<String, String>) {
        putBearerAuth(headers, bearerToken)
        putDeviceId(headers, deviceId)
        putUserId(headers, userId)
    }

    companion object {
    }
}
