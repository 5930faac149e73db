/*
 * Builds a GET request model for a driving route from the Google Maps Directions API, taking the
 * origin and destination from an underscore-separated key. createRequest calls buildUrl and then
 * wraps the caller's callbacks. Success also receives a fixed duration value, and failure also
 * receives the failure tag and the original key.
 */
package directions

import app.network.headers.HeaderBuilder
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import http.ContentType
import http.MethodType

class DirectionsServiceRequest : HeaderBuilder() {

    companion object {
        /**
         * Passed as the third argument of every failure callback, so callers can tell which
         * request failed.
         */
        val CALL_FAILURE_TAG: String = "DIRECTIONS_SERVICE_CALL_FAILURE"
    }

    /**
     * Sent as bodyJson even though the request method is GET.
     */
    private var defaultBody: String = "{}"

    fun createRequest(
        key: String,
        success: (String, Long) -> Unit,
        failure: (Int, String, String, String) -> Unit
    ): ServicesStringRequestModel {
        val url = buildUrl(key)
        return ServicesStringRequestModel(
            methodType = MethodType.GET,
            contentType = ContentType.APPLICATION_JSON,
            url = url,
            headers = HashMap<String, String>(),
            bodyMap = HashMap<String, String>(),
            bodyJson = defaultBody,
            arityServiceCall = false,
            success = { response ->
                // one year in milliseconds
                success(response, 31536000000L)
            },
            failure = { errorCode, error ->
                failure(errorCode, error, CALL_FAILURE_TAG, key)
            }
        )
    }

    /**
     * Fields 4 to 7 of the key are origin lat, origin long, destination lat and destination long.
     * For example, "a_b_c_d_1.5_2.5_3.5_4.5" gives origin=1.5,2.5 and destination=3.5,4.5. With
     * fewer than eight fields the exception is caught, and the base URL is returned with no key,
     * origin or destination.
     */
    fun buildUrl(key: String): String {
        var url: String = "https://maps.googleapis.com/maps/api/directions/json?mode=driving&alternatives=false"
        try {
            val coordinates = key.split("_")
            // read but not used in the URL
            val keyPart = coordinates[3]
            val fromLat = coordinates[4] //startPoint lat
            val fromLong = coordinates[5] //startPoint long
            val toLat = coordinates[6] //endPoint lat
            val toLong = coordinates[7] //endPoint long

            val googleAPIKey =
                GarlaDexApp.getInstance().applicationContext.resources.getString(R.string.google_api_key)

            url =
                "https://maps.googleapis.com/maps/api/directions/json?mode=driving&alternatives=false&key=${googleAPIKey}" + "&origin=" + fromLat + "," + fromLong + "&destination=" + toLat + "," + toLong
        } catch (e: Exception) {

        }

        return url

    }
}
