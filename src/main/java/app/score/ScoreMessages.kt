/*
 * Turns a score into a localized message, reading every string through GarlaDexApp's application
 * context, so the application instance must exist before any call. getMessageForFactor sends a
 * factor index from 0 to 3 to one of four per-factor helpers, each splitting the score into three
 * bands at 80 and 40. getRandomMessage splits the overall score into five bands at 90, 70, 50 and
 * 30, and the chosen helper then picks one of three strings using the caller's selector number. No
 * state is kept between calls.
 */
package app.score

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class ScoreMessages {

    /**
     * Selects score messages for a given score.
     */
    companion object MessageSelector {

        /**
         * Gets a messages that reinforces the score for the given factor.
         *
         * @param scoringFactor factor whose score is to be reinforced
         * @param score         score to be reinforced
         * @return message reinforcing {@code score} for {@code scoringFactor}
         */
        fun getMessageForFactor(scoringFactor: Int, score: Int): String {
            // Any other index, negatives included, returns an empty string instead of throwing.
            // The index order matches ScoreStore.getScoreForFactor, so factor 2 reads the braking
            // score there and gets the alertness message here.
            return when (scoringFactor) {
                // distraction
                0 -> getFocusMessage(score)
                // time of day
                1 -> getDifficultyMessage(score)
                // braking
                2 -> getAlertnessMessage(score)
                // speeding
                3 -> getSpeedMessage(score)
                else -> ""
            }
        }

        /**
         * Gets a message that provides general encouragement for a given score. The message is selected
         * from a pre-defined pool using the given number.
         *
         * @param score        the user's current overall score in the range 0 - 100
         * @param randomNumber number used to select a message from a pre-defined pool.
         * @return message for general encouragement
         */
        fun getRandomMessage(score: Int, randomNumber: Int): String {
            // Branches are checked from the top, so each band covers the scores below the previous
            // cutoff. For example, 75 fails the 90 check and passes the 70 check, which gives the
            // great-driving pool. Scores are not clamped, so 150 counts as awesome and -5 falls
            // through to breathing.
            return when {
                score >= 90 -> getAwesomeMessage(randomNumber)
                score >= 70 -> getGreatDrivingMessage(randomNumber)
                score >= 50 -> getNiceDrivingMessage(randomNumber)
                score >= 30 -> getImprovementMessage(randomNumber)
                else -> getBreathingMessage(randomNumber)
            }
        }

        /**
         * Selector 0 and selector 1 each pick one string, and any other value falls to the else
         * branch. A selector drawn from 0 to 2 therefore reaches each of the three strings.
         */
        fun getAwesomeMessage(randomNumber: Int) : String {
            return when (randomNumber){
                0 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.sensational)
                1 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.incredible)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.awesome)
            }
        }

        /**
         * Used for overall scores below 30, where the else branch also catches the -1 value
         * ScoreStore returns when nothing is stored.
         */
        fun getBreathingMessage(randomNumber: Int) : String {
            return when (randomNumber) {
                0 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.you_can_pick_it_up)
                1 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.take_it_easy)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.deep_breaths)
            }
        }

        /**
         * Covers overall scores from 30 to 49.
         */
        fun getImprovementMessage(randomNumber: Int) : String{
            return when (randomNumber){
                0 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.keep_looking_to_improve)
                1 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.practice_makes_perfect)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.youre_getting_there)
            }
        }


        /**
         * Covers overall scores from 50 to 69.
         */
        fun getNiceDrivingMessage(randomNumber: Int) : String {
            return when (randomNumber){
                0 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.keep_going)
                1 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.on_the_right_track)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.nice_driving)
            }
        }

         /**
          * Covers overall scores from 70 to 89.
          */
         fun getGreatDrivingMessage(randomNumber: Int) : String {
             return when (randomNumber){
                 0 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.great_driving)
                 1 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.keep_up_the_good_work)
                 else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.you_got_this)
             }
        }

        /**
         * Used for factor 0. The bands are 80 and above, 40 to 79, and below 40. For example, 55
         * gives the multi-tasking string.
         */
        fun getFocusMessage(score: Int): String {
            return when{
                score>= 80  -> GarlaDexApp.getInstance().applicationContext.getString(R.string.nicely_done_being_focused)
                score >= 40 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.multi_tasking_happens)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.your_phone_could_use_a_break)
            }
        }

        /**
         * Used for factor 3, with the same 80 and 40 cutoffs as the other factor helpers.
         */
        fun getSpeedMessage(score: Int): String {
            return when {
                score >= 80 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.great_job_by_managing_your_speed)
                score >= 40 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.slow_and_steady_keep_an_eye)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.keep_speed_under_80)
            }
        }


        /**
         * Used for factor 2. A missing score of -1 lands in the lowest band.
         */
        fun getAlertnessMessage(score: Int): String {
            return when {
                score >= 80 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.super_you_are_giving_yourself)
                score >= 40 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.not_bad_being_alert)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.be_gentle_on_your_breaks)
            }
        }

        /**
         * Used for factor 1, with the same three bands.
         */
        fun getDifficultyMessage(score: Int): String {
            return when {
                score >= 80 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.alright_it_can_be_hard)
                score >= 40 -> GarlaDexApp.getInstance().applicationContext.getString(R.string.it_can_be_tough)
                else -> GarlaDexApp.getInstance().applicationContext.getString(R.string.you_cant_always_help_when_you_drive)
            }
        }

    }

}
