/*
 * Fetches the reward data and hands a successful response to DalneRenUpdater. fetch stores the
 * callbacks in fields, configures a DalneRenRequest from preferences, keeps the built request
 * model and sends it through drivingSettings. Both handlers report the call with that stored model
 * before the saved callbacks run. A second fetch before the first response therefore replaces the
 * callbacks and model that the first response will use.
 */
package dalneren

import app.dalneren.DalneRenUpdater
import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.toolkit_services.models.ServicesStringRequestModel

class DalneRenService {
    private val tag = DalneRenService::class.java.simpleName
    private var onSuccess: () -> Unit = {}
    private var onFailure: () -> Unit = {}
    /**
     * lateinit, assigned in fetch before sending so the handlers find it set; reading it before
     * any fetch throws.
     */
    private lateinit var servicesStringRequestModel: ServicesStringRequestModel

    private val rewardName = "Deductible Reward"

    private fun handleServiceFailure(
        statusCode: Int,
        message: String,
        description: String,
        key: String
    ) {
        GarlaDexApp.feedbackManager.trackServiceCall(
            rewardName,
            servicesStringRequestModel,
            statusCode,
            "message:<$message> description:<$description> key<$key> "
        )
        onFailure()
    }

    private fun handleServiceSuccess(
        response: String,
        time: Long
    ) {
        // Success is always reported with status 200, whatever the transport returned.
        GarlaDexApp.feedbackManager.trackServiceCall(
            rewardName,
            servicesStringRequestModel,
            200,
            response
        )
        // time is the lifetime value supplied by DalneRenRequest's success wrapper; the updater's
        // outcome is routed to the stored callbacks.
        DalneRenUpdater().updateDalneRen( response,time, { onSuccess() }, { onFailure() })
    }

    fun getCacheKey(): String {
        // A fixed key, so every fetch uses the same cache entry.
        return "deductibleCurrent_arityServiceNoRefresh_string"
    }

     fun fetch(success: () -> Unit, failure: () -> Unit) {

        onSuccess = success
        onFailure = failure

        val request =
            DalneRenRequest().apply {
                configure(
                    AppPreferences.getUserId(),
                    AppPreferences.getDeviceId(),
                    AppPreferences.orgId,
                    AppPreferences.scopeToken
                )
            }
        // The handlers are passed as function references, which read the callback fields only when
        // they run.
        servicesStringRequestModel = request.buildRequest(getCacheKey(), this::handleServiceSuccess, this::handleServiceFailure)
        GarlaDexApp.drivingSettings.send(servicesStringRequestModel)
    }
}
