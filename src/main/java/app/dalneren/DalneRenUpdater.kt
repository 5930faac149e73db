/*
 * Stores a fetched reward response in tripSettings and reads rewards back from it. updateDalneRen
 * keeps the time-to-live and the callbacks in fields, then screens the raw text. When nothing is
 * cached, it saves the response and stores a summary of it as the previous copy. Otherwise it
 * saves the response only if its latest calculatedDateTime is later than the cached one, and moves
 * the cached copy to the previous key.
 */
package app.dalneren

import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.dalneRen.models.DalneRenResponseModel
import com.google.gson.Gson
import log.Logger
import dalneren.DalneRenService

class DalneRenUpdater {
    companion object
    private val logTag = DalneRenUpdater::class.java.simpleName
    /**
     * Set by updateDalneRen and read by the save path; until then they hold 0 and no-op callbacks.
     */
    private var timeToLive: Long = 0
    private var successAction: () -> Unit = {}
    private var failureAction: () -> Unit = {}

    fun buildSummaryResponse(response: String): String {
        val gson = Gson()
        val dalneRenResponseModel =
            gson.fromJson(
                response,
                DalneRenResponseModel::class.java
            )

        // With two or more qualifiers, the list is sorted and every entry equal to the last one as
        // received is dropped. Example: rewards 2, 3 and 5, with 5 received last, give an
        // overallReward of 5.
        val qualifiers = if (dalneRenResponseModel.qualifiers.size > 1)
            dalneRenResponseModel.qualifiers.sortedBy { it.calculatedDateTime }
                .filter { it != dalneRenResponseModel.qualifiers.last() }
        else
            dalneRenResponseModel.qualifiers

        val overallReward = qualifiers.sumByDouble { it.calculatedReward }
        // Computed the same way, so netReward always equals overallReward.
        val netReward = qualifiers.sumByDouble { it.calculatedReward }
        val userId = dalneRenResponseModel.userId

        val currentDalneRenResponseModel =
            DalneRenResponseModel(
                overallReward,
                netReward,
                userId,
                qualifiers
            )

        return gson.toJson(currentDalneRenResponseModel)
    }

    /**
     * Returns the greatest calculatedDateTime in string order; an empty qualifiers list makes
     * get(-1) throw.
     */
    fun getLatestCalculatedDateTime(dalneRenResponseModel: DalneRenResponseModel): String {
        return dalneRenResponseModel.qualifiers.sortedBy { it.calculatedDateTime }
            .get(dalneRenResponseModel.qualifiers.size - 1).calculatedDateTime
    }

    /**
     * The replaced response goes under the previous key, which is where getPreviousOverallReward
     * reads it.
     */
    private fun saveResponses(
        newDalneRenResponse: String,
        storedDalneRenResponse: String
    ) {
        storeResponse(
            DalneRenService().getCacheKey(),
            newDalneRenResponse
        )

        storeResponse(
            "deductiblePrevious_notService_string",
            storedDalneRenResponse
        )

        GarlaDexApp.feedbackManager.setUserDalneRen()

        successAction()
    }

    private fun chooseNewerResponse(
        newDalneRenResponse: String,
        storedDalneRenResponse: String
    ) {

        val gson = Gson()
        val newDalneRenResponseModel =
            gson.fromJson(
                newDalneRenResponse,
                DalneRenResponseModel::class.java
            )

        val newestDate = getLatestCalculatedDateTime(newDalneRenResponseModel)

        val storedDalneRenResponseModel =
            gson.fromJson(
                storedDalneRenResponse,
                DalneRenResponseModel::class.java
            )

        val storedDate = getLatestCalculatedDateTime(storedDalneRenResponseModel)

        // A strictly later date is required: an equal date stores nothing yet still reports
        // success.
        val isNewerResponseCurrent = newestDate > storedDate

        if (isNewerResponseCurrent)
            saveResponses(newDalneRenResponse, storedDalneRenResponse)
        else {
            // No need to update anything.
            successAction()
        }
    }

    private fun storeResponse(key: String, newDalneRenResponse: String) {
        GarlaDexApp.tripSettings.put(
            key,
            timeToLive,
            newDalneRenResponse
        ) {
            failureAction()
        }
    }

    private fun onNewResponse(response: String) {
        saveResponses(
            response,
            buildSummaryResponse(response)
        )
    }

    /**
     * Plain substring test on the raw text that rejects responses lacking either field name before
     * any parsing.
     */
    private fun hasRewardFields(response: String): Boolean {
        return response.contains("calculatedReward") &&
                response.contains("calculatedDateTime")
    }

    private fun updateFromResponse(response: String) {
        if (!hasRewardFields(response)) {
            failureAction()
            return
        }

        GarlaDexApp.tripSettings.get(
            DalneRenService().getCacheKey(),
            { value -> chooseNewerResponse(response, value.toString()) },
            { onNewResponse(response) })
    }

    /**
     * Returns silently, with no callback, unless both flags are true.
     */
    fun runIfEligible(
        isDalneRenEnabled: Boolean,
        firstRewardTriggerPublished: Boolean,
        actionWhenEligible: () -> Unit
    ) {
        if (!isDalneRenEnabled) {
            return
        }

        if (!firstRewardTriggerPublished) {
            return
        }

        actionWhenEligible()
    }

    fun updateDalneRen(
        response: String,
        timeToLiveInMilliseconds: Long,
        success: () -> Unit,
        failure: () -> Unit
    ) {
        Logger.tag("remote-log-tag")
        Logger.e(
            "$logTag. updateDalneRen: Response: $response TimeToLive: $timeToLiveInMilliseconds"
        )

        // The fields must be set before the helpers run, because they call the stored callbacks.
        // The catch turns exceptions thrown during this call, such as a parse error or empty
        // qualifiers, into failure.
        try {
            timeToLive = timeToLiveInMilliseconds
            successAction = success
            failureAction = failure

            updateFromResponse(response)
        } catch (exception: Exception) {
            failure()
        }
    }

    /**
     * Returns 0 when the key is missing, or when the callback has not run by the time get returns.
     */
    fun getCurrentOverallReward(): Float {
        var overallReward = 0f
        GarlaDexApp.tripSettings.get(
            DalneRenService().getCacheKey(),
            { value ->
                overallReward = Gson().fromJson(
                    value.toString(),
                    DalneRenResponseModel::class.java
                ).overallReward.toFloat()
            },
            {})
        return overallReward
    }

    fun getPreviousOverallReward(): Float {
        var overallReward = 0f
        GarlaDexApp.tripSettings.get(
            "deductiblePrevious_notService_string",
            { value ->
                overallReward = Gson().fromJson(
                    value.toString(),
                    DalneRenResponseModel::class.java
                ).overallReward.toFloat()
            },
            {})
        return overallReward
    }

    fun getInitialPercentage(): Float {
        return GarlaDexApp.remoteConfig.config.dalneRen.initialPercentage
    }
}
