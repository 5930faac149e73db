/*
 * Runs a single contextual-speeding service call. The caller supplies a non-empty GPS trail, then
 * calls requestContextualSpeeding with callbacks. That method builds the request from
 * AppPreferences credentials and a CSV body of the trail, then sends it through drivingSettings.
 * The outcome arrives at handleServiceSuccess or handleServiceFailure, which log through
 * feedbackManager and then call the stored callback. Callbacks and the request model live in
 * fields, so a later request replaces them.
 */
package app.garrolia

import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.toolkit_services.models.ServicesStringRequestModel

class ContextualSpeedingRequest {
    private lateinit var servicesStringRequestModel: ServicesStringRequestModel
    private var successCallback: ((str: String) -> Unit) = {}
    private var failureCallback: (() -> Unit) = {}
    private val logTag: String = "Contextual Speeding"
    private var gpsTrailList: List<GPSTrailBean> = listOf()

    /**
     * Every public entry point calls this check. It throws a plain Exception rather than a typed
     * one.
     */
    private fun validateGpsTrail() {
        if(gpsTrailList.isEmpty()) {
            throw Exception("GPS_TRAIL_IS_EMPTY")
        }
    }

    /**
     * Merges message, description and key into a single logged string alongside the code. It reads
     * servicesStringRequestModel, which is assigned before the request is sent.
     */
    private fun handleServiceFailure(code: Int, message: String, description: String, key: String) {
        GarlaDexApp.feedbackManager.trackServiceCall(
            logTag,
            servicesStringRequestModel,
            code,
            "message:<$message> description:<$description> key<$key> "
        )
        failureCallback.invoke()
    }

    /**
     * Always logs status 200 with a fixed note instead of the body.
     */
    private fun handleServiceSuccess(response: String, timeToLiveInMilliseconds: Long) {
        //Response body is not logged because it is potentially large
        GarlaDexApp.feedbackManager.trackServiceCall(logTag,
            servicesStringRequestModel,
            200,
            "TEAM CHOOSE NOT TO LOG CONTEXTUAL SPEED RESPONSE BODY - POTENTIALLY LARGE")
        successCallback.invoke(response)
    }

    fun getServiceName(): String {
        validateGpsTrail()
        return "contextualSpeedingTrip_arityServiceNoRefresh_string"
    }

    /**
     * The list is stored before it is checked, so an empty trail is kept even though the call
     * throws.
     */
    fun setGpsTrailList(gpsTrailList: List<GPSTrailBean>) {
        this.gpsTrailList = gpsTrailList
        validateGpsTrail()
    }

    fun requestContextualSpeeding(success: ((str: String) -> Unit),
                                  failure: (() -> Unit)) {
        validateGpsTrail()
        // Callbacks are stored before the request is built, so the handlers always find this
        // call's callbacks.
        this.successCallback = success
        this.failureCallback = failure

        //Build Request
        val requestBuilder = ContextualSpeedingRequestBuilder()
        requestBuilder.setCredentials(AppPreferences.getUserId(),
            AppPreferences.getDeviceId(),
            AppPreferences.orgId,
            AppPreferences.scopeToken)

        //Build request body from the GPS trail
        val bodyText = requestBuilder.buildGpsCsvBody(gpsTrailList)
        requestBuilder.setBodyText(bodyText)
        // getServiceName repeats the trail check before its name is used.
        servicesStringRequestModel = requestBuilder.buildRequest(
            getServiceName(),
            ::handleServiceSuccess,
            ::handleServiceFailure
        )

        //Then submit the request.
        GarlaDexApp.drivingSettings.send(servicesStringRequestModel)
    }

    companion object
}
