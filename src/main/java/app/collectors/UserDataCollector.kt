/*
 * Each method returns a new map whose keys carry a category prefix, such as User: or Scores:. The
 * values are read from preferences, the score store or the cached reward response at call time,
 * and callers can merge the maps into one set of properties.
 */
package app.collectors

import android.content.Context
import app.prefs.AppPreferences
import app.score.ScoreStore
import com.google.gson.Gson
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.dalneRen.models.DalneRenResponseModel
import com.selrator.garladex.ui.home.helpers.model.Streaks
import dalneren.DalneRenService

/**
 * The user's identifiers and stored results, as analytics user properties.
 */
class UserDataCollector {
    /**
     * Reads the three identifiers at call time, so the map holds whatever AppPreferences stores at
     * that moment.
     */
    fun getUserIdentifiers(): HashMap<String, Any> = hashMapOf(
        "User: ID" to AppPreferences.getUserId(),
        "User: Org ID" to AppPreferences.orgId,
        "User: Device ID" to AppPreferences.getDeviceId()
    )

    /**
     * Copies the current and best counts for both streak kinds from the given Streaks.
     */
    fun getStreaks(streaks: Streaks): HashMap<String, Any> = hashMapOf(
        "Streaks: Perfect Trip Current" to streaks.perfectTripCurrentStreak,
        "Streaks: Perfect Trip Best" to streaks.perfectTripBestStreak,
        "Streaks: No Distracted Driving Current" to streaks.noDistractedDrivingCurrentStreak,
        "Streaks: No Distracted Driving Best" to streaks.noDistractedDrivingBestStreak
    )

    /**
     * From the cached reward response; empty while none is cached.
     */
    fun getDalneRen(): HashMap<String, Any> {
        val values = HashMap<String, Any>()
        // The map is filled only by the success callback, and the failure callback adds nothing,
        // so a missing cache entry yields an empty map.
        GarlaDexApp.tripSettings.get(DalneRenService().getCacheKey(), { response ->
            val model = Gson().fromJson(response.toString(), DalneRenResponseModel::class.java)
            values["DalneRen: Overall Reward"] = model.overallReward
            values["DalneRen: Target Date Reward"] = model.targetDateReward
        }, {})
        return values
    }

    fun getScores(): HashMap<String, Any> {
        // A new ScoreStore is built on each call.
        val scoreStore = ScoreStore()
        return hashMapOf(
            "Scores: Overall" to scoreStore.getOverallUserScore(),
            "Scores: Braking" to scoreStore.getBrakingScore()
        )
    }

    /**
     * The counts are the stored strings, not numbers.
     */
    fun getTripsSummary(): HashMap<String, Any> = hashMapOf(
        "Trips Summary: Trips" to AppPreferences.getString("SCORES_SUMMARY_TRIPS_COUNT", false),
        "Trips Summary: Miles" to AppPreferences.getString("SCORES_SUMMARY_MILES_COUNT", false),
        "Trips Summary: Events" to AppPreferences.getString("SCORES_SUMMARY_EVENTS_COUNT", false)
    )

    fun getSignUpDates(context: Context): HashMap<String, Any> = hashMapOf(
        "User: Sign Up Date" to AppPreferences.getString("SIGN_UP_DATE", false),
        "User: Terms Accepted Date" to AppPreferences.getString("TERMS_AND_SERVICES_ACCEPTED_DATE", false),
        "User: First Launch Date" to AppPreferences.getString("firstLaunchOfAppRefresh", false)
    )
}
