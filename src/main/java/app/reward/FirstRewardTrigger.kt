/*
 * Sends a POST request for the first-reward trigger and caches the response text. requestTrigger
 * stores the caller's callbacks and builds a RewardTriggerRequest from AppPreferences credentials
 * and a body dated now. It keeps the request model and passes it to drivingSettings.send. The
 * model's callbacks lead to handleServiceSuccess or handleServiceFailure, which report the call to
 * feedbackManager and then run the stored callback. Because the callbacks are kept in fields, a
 * second requestTrigger call before the first one answers replaces the callbacks that the first
 * call will run.
 */
package app.reward

import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import java.util.concurrent.CountDownLatch

class FirstRewardTrigger {
    private lateinit var servicesStringRequestModel: ServicesStringRequestModel
    private var onSuccess: () -> Unit = {}
    private var onFailure: () -> Unit = {}
    private val logTag: String = "FirstRewardTrigger"

    // cache key under which the trigger response is stored
    val cacheKey = "firstRewardTrigger_arityService_string"

    private fun handleServiceFailure(
        code: Int,
        message: String,
        description: String,
        key: String
    ) {
        // For example, message "timeout" gives "message:<timeout>
        // description:<FIRST_REWARD_TRIGGER_SERVICE_CALL_FAILURE>
        // key<firstRewardTrigger_arityService_string> ".
        val failureDetails =
            "message:<" + message + "> description:<" + description + "> key<" + key + "> "
        GarlaDexApp.feedbackManager
            .trackServiceCall(logTag, servicesStringRequestModel, code, failureDetails)
        onFailure()
    }

    /**
     * The RewardTriggerRequest success wrapper always passes 864000000000 ms here.
     */
    private fun handleServiceSuccess(
        response: String,
        timeToLiveInMilliseconds: Long
    ) {
        // cache the response under the trigger key
        GarlaDexApp.tripSettings.put(cacheKey, timeToLiveInMilliseconds, response, {})
        // The code 200 is fixed because the success wrapper receives no status code.
        GarlaDexApp.feedbackManager.trackServiceCall(logTag, servicesStringRequestModel, 200, response)
        onSuccess()
    }

    // blocks the calling thread until the cache lookup answers
    fun isTriggerCached(): Boolean {
        // A count of 1 lets whichever callback runs first release await. Because await has no
        // timeout, the method returns only after one of the two callbacks runs.
        val latch = CountDownLatch(1)
        var isTriggerCached = false
        // The first callback marks a hit and the second marks a miss; the cached value itself is
        // ignored.
        GarlaDexApp.tripSettings.get(cacheKey, {
            isTriggerCached = true
            latch.countDown()
        }, {
            isTriggerCached = false
            latch.countDown()
        })
        latch.await()
        return isTriggerCached
    }


    fun requestTrigger(
        success: () -> Unit,
        failure: () -> Unit
    ) {
        this.onSuccess = success
        this.onFailure = failure
        val rewardTriggerServiceRequest = RewardTriggerRequest()
        // Add required credentials and request body.
        rewardTriggerServiceRequest.setCredentials(
            AppPreferences.getUserId(),
            AppPreferences.getDeviceId(),
            AppPreferences.orgId,
            AppPreferences.scopeToken
        )
        // The body carries the current time formatted by buildBodyJson.
        rewardTriggerServiceRequest.setBodyJson(rewardTriggerServiceRequest.buildBodyJson(System.currentTimeMillis()))
        // Build up the service request
        val _servicesStringRequestModel = rewardTriggerServiceRequest.buildRequest(
            cacheKey,
            ::handleServiceSuccess,
            ::handleServiceFailure
        )
        // It is assigned before send so that both handlers find the lateinit field initialized
        // when they report the call.
        servicesStringRequestModel = _servicesStringRequestModel
        GarlaDexApp.drivingSettings.send(_servicesStringRequestModel)
    }
}
