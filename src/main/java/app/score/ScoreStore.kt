package app.score

import app.format.DateUtils
import app.prefs.PreferencesHelper
import com.selrator.garladex.base.GarlaDexApp
import java.text.DecimalFormat
import trigger.DebugFlags

class ScoreStore {

    /**
     * Formats the provided score for display.
     *
     * @param score score to be formatted
     * @return string representing the formatted score
     */
    fun formatScore(score: Int): String {
        // Scores are stored in tenths: 875 formats as "87.5" and 870 as "87", because '#' drops a
        // trailing zero. 1000 formats as "100", since the integer pattern does not cap the digit
        // count.
        val df = DecimalFormat("##.#")
        return df.format(score / 10.0)
    }

    /**
     * Gets the user's stored braking score. Returns -1 if none is stored.
     *
     * @return user's braking score
     */
    fun getBrakingScore(): Int {
        return PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "brakingScore",
            -1
        )
    }

    /**
     * Gets the user's stored distraction score. Returns -1 if none is stored.
     *
     * @return user's distraction score
     */
    val distractedDrivingScore: Int
        get() = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "distractedDrivingScore",
            -1
        )

    /**
     * Gets the user's earliest activation dateTime and returns it.
     *
     * @return user's earliest activation dateTime in the format yyyy-MM-dd'T'HH:mm:ss.SSS
     */
    fun getEarliestActiveDateTime(): String? {
        return PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "earliestActiveDateTime",
            ""
        )
    }

    /**
     * Returns true if the given current time or the user's stored earliest active date timestamp is null/empty, or if
     * the time between them is below the expiry threshold
     *
     * @param currentTime the current dateTime in the format yyyy-MM-dd'T'HH:mm:ss.SSS
     * @return true if user has expired scores
     */
    fun isScoringExpired(currentTime: String?): Boolean {
        val earliestActivePreferenceDateTime = getEarliestActiveDateTime()
        // The null and empty checks short-circuit before subtract, so it never receives an empty
        // date. The "" default means no activation was stored, and that case counts as expired.
        return currentTime == null || currentTime.isEmpty() || earliestActivePreferenceDateTime == null || earliestActivePreferenceDateTime.isEmpty() || DateUtils.helper.durationMillis(
            earliestActivePreferenceDateTime,
            currentTime,
            "yyyy-MM-dd'T'HH:mm:ss.SSS"
        ) < DebugFlags.scoringExpiryThreshold
    }

    /**
     * Returns true if a user's score is active based on whether the user's scores have expired or not
     *
     * @param currentTime the current dateTime in the format yyyy-MM-dd'T'HH:mm:ss.SSS
     * @return true if user scores are active
     */
    fun isScoreActive(currentTime: String?): Boolean {
        // Requires a positive overall score, so both the -1 "none stored" default and a score of 0
        // count as inactive.
        return !isScoringExpired(currentTime) && getOverallUserScore() > 0
    }

    /**
     * Gets the user's stored overall score. Returns -1 if none is stored.
     *
     * @return user's overall score
     */
    fun getOverallUserScore(): Int {
        return PreferencesHelper.getPreference<Int>(
            GarlaDexApp.getInstance(),
            "overallUserScore", -1
        )!!
            .toInt()
    }

    /**
     * Applies the configured adjustment factor to the given original score value
     *
     * @param originalScore               original score value to be adjusted
     * @return adjusted score
     */
    fun applyScoreAdjustment(originalScore: Int): Int {
        val adjustmentFactor = GarlaDexApp.getConfig().score.adjustmentFactor
        // A factor of 1.0 is the identity, and returning early skips float rounding of the
        // original value.
        if (adjustmentFactor == 1.0f) {
            return originalScore
        }
        // This is a linear map that keeps 100 fixed and raises lower scores. With factor 0.8 the
        // result is 20 + 0.8 × score: 50 becomes 60, and 100 stays 100. Adding 0.5 before toInt
        // rounds non-negative results half up. A -1 input becomes 19 with this factor, so the
        // "none" sentinel is not carried through.
        val scoreAdjustment = 100f - 100 * adjustmentFactor
        return (scoreAdjustment + originalScore * adjustmentFactor + 0.5).toInt()
    }

    /**
     * Gets the user's score for the given factor. Returns -1 if none is stored or the factor is unknown.
     *
     * @param factor factor to get score for
     * @return user's score for given factor
     */
    fun getScoreForFactor(factor: Int): Int {
        // Uses the same factor codes as ScoreMessages.getMessageForFactor; changing a code here
        // without changing it there pairs a score with the wrong message.
        return when (factor) {
            // distraction
            0 -> distractedDrivingScore
            // time of day
            1 -> timeOfDayScore
            // braking
            2 -> getBrakingScore()
            // speeding
            3 -> speedingScore
            else -> -1
        }
    }

    /**
     * Gets the user's stored speeding score. Returns -1 if none is stored.
     *
     * @return user's speeding score
     */
    val speedingScore: Int
        get() = PreferencesHelper.getPreference<Int>(
            GarlaDexApp.getInstance(),
            "speedingScore", -1
        )!!
            .toInt()

    /**
     * Gets the user's stored time of day score. Returns -1 if none is stored.
     *
     * @return user's time of day score
     */
    val timeOfDayScore: Int
        get() = PreferencesHelper.getPreference<Int>(
            GarlaDexApp.getInstance(),
            "timeOfDayScore", -1
        )!!
            .toInt()

}
