/*
 * Maps a scoring factor number to its display strings, drawer icon and stored monthly figures.
 * Each method switches on the factor: 0, 1 and 2 get their own entries where a branch exists, and
 * every other value, including 3 and -1, takes the high speed branch. Strings are read through the
 * application instance and figures from AppPreferences on every call, with nothing cached, so
 * repeated calls see the latest stored values.
 */
package app.eventinfo

import app.prefs.AppPreferences
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class ScoringFactorResources() {
    /**
     * Returns four values, current month first and then one, two and three months back, the order
     * buildChartHtml relies on. Factors 0 and 2 read stored integer counts and widen them to
     * floats, while any other value, including 1, reads stored speeding miles as floats.
     */
    fun monthlyCounts(scoringFactor: Int): List<Float> {
        val eventCountsForRecentMonths = when (scoringFactor) {
            0 -> { //Distracted Driving
                listOf(
                    AppPreferences.getInt("DISTRACTED_DRIVING_COUNT_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("DISTRACTED_DRIVING_COUNT_ONE_BEFORE_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("DISTRACTED_DRIVING_COUNT_TWO_BEFORE_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("DISTRACTED_DRIVING_COUNT_THREE_BEFORE_CURRENT_MONTH").toFloat()
                )
            }
            2 -> {
                listOf(
                    AppPreferences.getInt("BREAKING_COUNT_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("BREAKING_COUNT_ONE_BEFORE_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("BREAKING_COUNT_TWO_BEFORE_CURRENT_MONTH").toFloat(),
                    AppPreferences.getInt("BREAKING_COUNT_THREE_BEFORE_CURRENT_MONTH").toFloat()
                )
            }
            else -> { //High Speed
                listOf(
                    AppPreferences.getFloat("SPEEDING_MILES_CURRENT_MONTH"),
                    AppPreferences.getFloat("SPEEDING_MILES_ONE_BEFORE_CURRENT_MONTH"),
                    AppPreferences.getFloat("SPEEDING_MILES_TWO_BEFORE_CURRENT_MONTH"),
                    AppPreferences.getFloat("SPEEDING_MILES_THREE_BEFORE_CURRENT_MONTH")
                )
            }
        }
        return eventCountsForRecentMonths
    }

    /**
     * Has no factor 1 entry, so 1 gets the high speed text; its callers, the chart and warning
     * cards, are only built when the factor is not 1.
     */
    fun footerText(scoringFactor: Int):String{
        return when (scoringFactor) {
            0 -> GarlaDexApp.getInstance()
                .getString(R.string.seeHowManyDistractedDrivingEventsYouHadOverThePastMonth)
            2 -> GarlaDexApp.getInstance()
                .getString(R.string.seeHowManySuddenBrakingEventsYouHadOverThePastMonth)
            else -> GarlaDexApp.getInstance()
                .getString(R.string.seeHowManyMilesYouTravelledAtHighSpeedOverThePastMonth)
        }
    }

    /**
     * Used as the title for both the chart card and its offline warning card.
     */
    fun historyTitle(scoringFactor: Int):String {
        return when (scoringFactor) {
            0 -> GarlaDexApp.getInstance().getString(R.string.distractedDrivingHistory)
            1 -> GarlaDexApp.getInstance().getString(R.string.timeOfDayHistory)
            2 -> GarlaDexApp.getInstance().getString(R.string.suddenBrakingHistory)
            else -> GarlaDexApp.getInstance().getString(R.string.highSpeedHistory)
        }
    }

    /**
     * Body text of the history card in the footer section, next to question.
     */
    fun description(scoringFactor: Int): String{
        return when (scoringFactor) {
            0 -> GarlaDexApp.getInstance().getString(R.string.distractedDrivingDescription)
            1 -> GarlaDexApp.getInstance().getString(R.string.timeOfDayDescription)
            2 -> GarlaDexApp.getInstance().getString(R.string.suddenBrakingDescription)
            else -> GarlaDexApp.getInstance().getString(R.string.highSpeedDescription)
        }
    }

    fun question(scoringFactor: Int): String{
        return when (scoringFactor) {
            0 -> GarlaDexApp.getInstance().getString(R.string.whatIsDistractedDriving)
            1 -> GarlaDexApp.getInstance().getString(R.string.whatIsTimeOfDay)
            2 -> GarlaDexApp.getInstance().getString(R.string.whatIsSuddenBraking)
            else -> GarlaDexApp.getInstance().getString(R.string.whatIsHighSpeed)
        }
    }

    /**
     * Returns a drawable id for the header card; the image itself is not loaded here.
     */
    fun iconRes(scoringFactor: Int): Int {
        return when (scoringFactor) {
            0 -> R.drawable.ic_scoring_factor_distracted_drawer
            1 -> R.drawable.ic_scoring_factor_timeofday_drawer
            2 -> R.drawable.ic_scoring_factor_braking_drawer
            else -> R.drawable.ic_scoring_factor_speeding_drawer
        }

    }

    /**
     * Also feeds chartId and the progress card's category, so changing these strings changes the
     * chart ids.
     */
    fun label(scoringFactor: Int): String {
        return when (scoringFactor) {
            0 -> GarlaDexApp.getInstance().getString(R.string.distractedDriving)
            1 -> GarlaDexApp.getInstance().getString(R.string.timeOfDay)
            2 -> GarlaDexApp.getInstance().getString(R.string.suddenBraking)
            else -> GarlaDexApp.getInstance().getString(R.string.highSpeed)
        }
    }
}
