/*
 * Maps a notification type string to what opening its screen needs: an activity class, one extra,
 * a tab index and a stored scoring-factor value. Each method switches on the type on its own;
 * unknown types give null, an empty pair, tab 0 or no write.
 */
package app.home.cards

import app.prefs.AppPreferences
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.generic.GenericActivity
import com.selrator.garladex.ui.home.gamification.badgescreen.GamificationActivity

class NotificationRouter {

    @Suppress("UNCHECKED_CAST")
    fun getActivity(notificationType: String): Class<Any>? {
        return when (notificationType) {
            "GAMIFICATION" -> GamificationActivity().javaClass as Class<Any>
            "DEDUCTIBLE_REWARD", "APP_DIAGNOSTICS" -> GenericActivity().javaClass as Class<Any>
            else -> null
        }
    }

    /**
     * Only the two types sent to GenericActivity get a "FragmentId" extra, holding a localized
     * string.
     */
    fun getAnExtra(notificationType: String): Pair<String, String> {
        return when (notificationType) {
            "DEDUCTIBLE_REWARD" -> "FragmentId" to GarlaDexApp.getInstance().getString(R.string.myDalneRen)
            "APP_DIAGNOSTICS" -> "FragmentId" to GarlaDexApp.getInstance().getString(R.string.diagnostics)
            else -> "" to ""
        }
    }

    fun getTabFromExtra(notificationType: String): Int {
        // "HOME" and unknown types both give tab 0; all four score types give 2.
        return when (notificationType) {
            "HOME" -> 0
            "TRIPS_LIST" -> 1
            "SCORE", "SCORE_BRAKING", "SCORE_DISTRACTED_DRIVING", "SCORE_HIGH_SPEED" -> 2
            else -> 0
        }
    }

    fun setScoringFactorDrawerSharedPreference(notificationType: String) {
        // Other types, including plain "SCORE", leave the stored value unchanged.
        when (notificationType) {
            "SCORE_BRAKING" -> {
                AppPreferences.setString(
                    "SCORING_FACTOR_DRAWER_TO_DISPLAY",
                    "2",
                    false
                )
            }
            "SCORE_HIGH_SPEED" -> {
                AppPreferences.setString(
                    "SCORING_FACTOR_DRAWER_TO_DISPLAY",
                    "3",
                    false
                )
            }
            "SCORE_DISTRACTED_DRIVING" -> {
                AppPreferences.setString(
                    "SCORING_FACTOR_DRAWER_TO_DISPLAY",
                    "0",
                    false
                )
            }
        }
    }
}
