/*
 * Renders a score slider card: a ProgressBar and a marker image whose final progress and
 * horizontal offset are pushed into a MotionLayout's start and end constraint sets. bind first
 * sets the drawables, texts and content descriptions. It then turns the score into a progress
 * value and the marker's relative position into a pixel offset. If animation is wanted, start is
 * set to zero, end to the target, and the transition to end runs 500 ms later. Otherwise both
 * constraint sets get the target values, so the slider shows its final state at once.
 */
package app.cards3

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.selrator.garladex.R.id as ResourceIdsF
import com.selrator.cardcreator.models.HorizontalProgressData

/**
 * This class represents the card container for render of Score Slider.
 */
class ScoreSliderViewHolder(private val context: Context, cardView: View) {
    /**
     * These views are found once, at construction, so cardView must already be inflated with all
     * these ids before the holder is built.
     */
    private val progressBar = cardView.findViewById<ProgressBar>(ResourceIdsF.progressBar)
    private val marker = cardView.findViewById<ImageView>(ResourceIdsF.marker)
    private val maxText = cardView.findViewById<TextView>(ResourceIdsF.maxText)
    private val minText = cardView.findViewById<TextView>(ResourceIdsF.minText)
    private val motionLayout = cardView.findViewById<MotionLayout>(ResourceIdsF.score_slider_motion)

    /**
     * Binds the score slider card data onto the inflated card container view.
     * @param data - Score Slider card data containing drawables, min and max texts, score and animation values.
     * @param scoringFactorTag - Tag of the scoring factor, used in the content descriptions.
     */
    fun bind(data: HorizontalProgressData, scoringFactorTag: String) {

        progressBar.apply {
            this.progressDrawable = this.context.resources.getDrawable(
                data.progressDrawableId, null
            )
            this.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            // The description joins the scoring factor tag and the raw score, e.g. tag "speed"
            // with score 7 gives "score_slider_speed_7".
            this.contentDescription = "score_slider_${scoringFactorTag}_${data.scoringFactorScore}"
        }
        marker.apply {
            this.setImageDrawable(
                context.resources.getDrawable(
                    data.progressMarkerId, null
                )
            )
            // The marker's drawable resource id is kept as its tag, so the shown drawable can be
            // read back later.
            this.tag = data.progressMarkerId
        }
        minText.apply {
            this.text = data.minProgressText
            this.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            this.contentDescription = "min_text_${scoringFactorTag}"
        }
        maxText.apply {
            this.text = data.maxProgressText
            this.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            this.contentDescription = "max_text_${scoringFactorTag}"
        }

        // Maps the score onto the bar's progress, e.g. a score of 5 gives 40.
        val progressValue = toProgressValue(data.scoringFactorScore)
        // The marker width is the intrinsic width of a second drawable loaded from the same
        // resource id, so the marker's right edge sits at the computed point.
        val translationX = computeTranslationX(
            translationProgressValue = data.translationProgressValue,
            progressBarWidth = data.progressBarWidth,
            markerWidth = context.resources.getDrawable(data.progressMarkerId, null).intrinsicWidth
        )

        with(motionLayout) {
            // Zeroes the start set and puts the target values in the end set, then starts the
            // transition to end after the delay in trigger, so the bar and marker visibly move
            // from zero.
            val setStartValuesAndAnimate = {
                setMotionProgress(
                    motionLayout,
                    ResourceIdsF.start,
                    ResourceIdsF.progressBar,
                    0
                )
                setMotionTranslationX(
                    motionLayout,
                    ResourceIdsF.start,
                    ResourceIdsF.marker,
                    0.0f
                )

                setMotionProgress(
                    motionLayout,
                    ResourceIdsF.end,
                    ResourceIdsF.progressBar,
                    progressValue
                )
                setMotionTranslationX(
                    motionLayout,
                    ResourceIdsF.end,
                    ResourceIdsF.marker,
                    translationX
                )

                motionLayout.setTransitionDuration(data.transitionDuration)
                trigger { motionLayout.transitionToEnd() }
            }
            // Writing the same values to both sets means the layout already shows the final state,
            // and no transition is started.
            val setStartValuesEqualToEndValues = {
                setMotionProgress(
                    motionLayout,
                    ResourceIdsF.start,
                    ResourceIdsF.progressBar,
                    progressValue
                )

                setMotionTranslationX(
                    motionLayout,
                    ResourceIdsF.start,
                    ResourceIdsF.marker,
                    translationX
                )

                setMotionProgress(
                    motionLayout,
                    ResourceIdsF.end,
                    ResourceIdsF.progressBar,
                    progressValue
                )

                setMotionTranslationX(
                    motionLayout,
                    ResourceIdsF.end,
                    ResourceIdsF.marker,
                    translationX
                )
                Unit
            }
            animateOrSkip(
                shouldAnimate = data.shouldAnimate,
                setStartToZero = setStartValuesAndAnimate,
                setStartToEnd = setStartValuesEqualToEndValues
            )
        }
    }

    /**
     * Linear map score × 10 − 10. Score 1 gives 0 and score 11 gives 100; a score of 0 gives −10,
     * which is not clamped here.
     */
    fun toProgressValue(scoringFactorScore: Int): Int {
        return scoringFactorScore * 10 - 10
    }

    /**
     * Converts a fraction of the bar width into a marker offset in pixels, clamped so it is never
     * negative. For example, 0.5 × 200 − 24 = 76, while 0.1 × 200 − 24 = −4 becomes 0.
     */
    fun computeTranslationX(translationProgressValue: Float, progressBarWidth: Float, markerWidth: Int): Float {
        val markerPosition = translationProgressValue * progressBarWidth - markerWidth
        return if (markerPosition < 0) {
            0.0F
        } else {
            markerPosition
        }
    }

    /**
     * Applies the progress and the marker translation to the given constraint set of the motion layout.
     */
    fun setProgressAndTranslationX(progressValue: Int, translationX: Float, state: Int) {
        // Both values go into the same constraint set given by state, the same way the bind
        // lambdas do it.
        setMotionProgress(motionLayout, state, ResourceIdsF.progressBar, progressValue)
        setMotionTranslationX(motionLayout, state, ResourceIdsF.marker, translationX)
    }

    fun animateOrSkip(
        shouldAnimate: Boolean,
        setStartToZero: () -> Unit,
        setStartToEnd: () -> Unit
    ) {
        // Only one of the two setups runs, and only the zero-start one starts a transition.
        if (shouldAnimate) {
            setStartToZero()
        } else {
            setStartToEnd()
        }
    }

    fun trigger(trigger: () -> Unit) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, normally the main thread. The action runs 500 ms later, even if the view has
        // been rebound in the meantime.
        Handler().postDelayed({
            trigger()
        }, 500L)
    }

    fun setMotionProgress(
        motionLayout: MotionLayout,
        constraintSetId: Int,
        progressBarViewId: Int,
        progressValue: Int
    ) {
        // A ConstraintSet custom attribute is applied by calling the setter named after it on the
        // view, so "Progress" becomes ProgressBar.setProgress. updateState writes the edited set
        // back into the MotionLayout.
        val constraintSet = motionLayout.getConstraintSet(constraintSetId)
        constraintSet.setIntValue(
            progressBarViewId,
            "Progress",
            progressValue
        )
        motionLayout.updateState(constraintSetId, constraintSet)
    }

    fun setMotionTranslationX(
        motionLayout: MotionLayout,
        constraintSetId: Int,
        progressMarkerID: Int,
        translationX: Float
    ) {
        // "TranslationX" becomes View.setTranslationX on the marker when this constraint set is
        // applied.
        val constraintSet = motionLayout.getConstraintSet(constraintSetId)
        constraintSet.setFloatValue(
            progressMarkerID,
            "TranslationX",
            translationX
        )
        motionLayout.updateState(constraintSetId, constraintSet)
    }

}
