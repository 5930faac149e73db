/*
 * Reports score screen analytics to GarlaDexApp; a scoring factor tap turns a numeric index into a
 * readable name before sending.
 */
package app.analytics.events

import com.selrator.garladex.base.GarlaDexApp

class ScoreEvents {
    /**
     * The caller's string becomes the parameter key, not its value, and is always paired with
     * "True". Each distinct string therefore shows up as its own property.
     */
    fun viewScreen(eventPropertyDisplayed: String) {
        GarlaDexApp.trackEventWithParams(
            "Score: Viewed Screen",
            hashMapOf(eventPropertyDisplayed to "True")
        )
    }

    fun tapScoringFactor(selectedFactor: Int) {
        val factor = this.scoringFactorName(selectedFactor)
        GarlaDexApp.trackEventWithParams(
            "Score: Tapped Scoring Factor",
            hashMapOf("Scoring Factor" to factor)
        )
    }

    fun viewDrawer() {
        GarlaDexApp.trackEvent("Score: Viewed Drawer")
    }

    fun closeDrawer() {
        GarlaDexApp.trackEvent("Score: Closed Drawer")
    }

    /**
     * Index mapping: 0 is Distracted Driving, 1 Time of Day, 2 Hard Braking and 3 Speeding;
     * negatives or anything above 3 give "Unknown". For example, tapScoringFactor(2) sends Scoring
     * Factor=Hard Braking.
     */
    fun scoringFactorName(selectedFactor: Int): String {
        val scoringFactor: String
        when (selectedFactor) {
            0 -> {
                scoringFactor = "Distracted Driving"
            }

            1 -> {
                scoringFactor = "Time of Day"
            }

            2 -> {
                scoringFactor = "Hard Braking"
            }

            3 -> {
                scoringFactor = "Speeding"
            }

            else -> {
                scoringFactor = "Unknown"
            }
        }
        return scoringFactor
    }
}
