/*
 * Drives a circular progress display inside a MotionLayout, moving a marker image along a circle
 * as the bar fills. bind loads the drawables, stores the radius and writes the start and end
 * constraint sets through updateProgress. It then installs a transition listener and, half a
 * second later, runs the transition to the end state. During the transition the listener places
 * the marker from the bar's current progress, and on completion it writes the final marker
 * translation into the end constraint set. Every marker position comes from computeTranslations,
 * which maps a progress value to an angle and then to x and y offsets.
 */
package app.cards3

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.cards2.ViewIds
import com.selrator.cardcreator.models.CircularProgressData

class CircularProgressCard(private val context: Context, view: View) {

    private val circleOuter: ImageView = view.findViewById(ViewIds.circularProgress_circleOuter)
    private val circleKnockout: ImageView = view.findViewById(ViewIds.circularProgress_circleKnockout)
    private val progressBar: ProgressBar = view.findViewById(ViewIds.circularProgress_progressBar)
    private val progressMarker: ImageView = view.findViewById(ViewIds.circularProgress_progressMarker)
    private val motionLayout: MotionLayout =
        view.findViewById(ViewIds.circularProgress_motionLayout)

    /**
     * Radius of the marker's circle; it stays 0 until bind sets it, and a radius of 0 puts the
     * marker at the origin for any angle.
     */
    private var progressRadius: Float = 0.toFloat()

    /**
     * Captures progressValue, the target, for the completion step; the change step reads the bar's
     * live progress instead.
     */
    private fun createTransitionListener(progressValue: Int): MotionLayout.TransitionListener {
        return object : MotionLayout.TransitionListener {
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                // The bar's progress is interpolated between the start and end constraint sets, so
                // reading it here makes the marker follow the bar during the transition.
                val progressBarValue = progressBar.progress
                val mapTransitions = computeTranslations(
                    progressBarValue,
                    95,
                    progressRadius
                )
                moveMarker(
                    progressMarker,
                    mapTransitions.getValue("TranslationX"),
                    mapTransitions.getValue("TranslationY")
                )
            }

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

            /**
             * Stores the position for the target progress in the end state, so that state holds
             * the marker where the final value puts it.
             */
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                val mapTransitions = computeTranslations(
                    progressValue,
                    95,
                    progressRadius
                )
                val xTranslation =
                    mapTransitions.getValue("TranslationX")
                val yTranslation =
                    mapTransitions.getValue("TranslationY")
                setMarkerTranslation(
                    this@CircularProgressCard.motionLayout, ViewIds.circularProgress_endState,
                    ViewIds.circularProgress_progressMarker,
                    xTranslation, yTranslation
                )
            }
        }
    }

    fun moveMarker(progressMarkerIV: ImageView, translationX: Float, translationY: Float) {
        progressMarkerIV.translationX = translationX
        progressMarkerIV.translationY = translationY
    }

    /**
     * Handler() binds to the calling thread's Looper, so bind must run on a thread that has one;
     * the trigger then runs 500 ms later on that thread.
     */
    fun postTrigger(trigger: () -> Unit) {
        Handler().apply {
            postDelayed(
                {
                    trigger()
                },
                500L
            )
        }
    }

    /**
     * Angle in degrees: integer division halves progress and drops any remainder, then adds the
     * offset; progress 51 with offset 95 gives 25 + 95 = 120.
     */
    fun computeAngle(progressValue: Int, angleOffset: Int): Double {
        return (progressValue / 2 + angleOffset).toDouble()
    }

    /**
     * Converts the angle to radians and takes its cosine times the radius; 120 degrees with radius
     * 100 gives -50.
     */
    fun computeTranslationX(angle: Double, radius: Float): Float {
        return (radius * Math.cos(Math.toRadians(angle))).toFloat()
    }

    /**
     * Same angle with sine: 120 degrees with radius 100 gives about 86.6, and a positive
     * translationY moves a view down on Android.
     */
    fun computeTranslationY(angle: Double, radius: Float): Float {
        return (radius * Math.sin(Math.toRadians(angle))).toFloat()
    }

    fun computeTranslations(
        progressValue: Int,
        angleOffset: Int,
        progressRadius: Float
    ): Map<String, Float> {
        val computedAngle = computeAngle(progressValue, angleOffset)
        val translationX = computeTranslationX(computedAngle, progressRadius)
        val translationY = computeTranslationY(computedAngle, progressRadius)
        // These keys must match the getValue lookups in callers, which throw
        // NoSuchElementException for a missing key.
        return mapOf("TranslationX" to translationX, "TranslationY" to translationY)
    }

    fun bind(data: CircularProgressData) {
        circleOuter.setImageDrawable(
            context.resources.getDrawable(
                data.circleOuterId,
                null
            )
        )
        // parseColor throws IllegalArgumentException for an unrecognised colour string; SRC_ATOP
        // tints only where the drawable itself has pixels.
        circleOuter.getDrawable().setColorFilter(
            Color.parseColor(data.circleOuterColor),
            PorterDuff.Mode.SRC_ATOP
        )
        circleOuter.setTag(data.circleOuterId)

        circleKnockout.setImageDrawable(
            context.resources.getDrawable(
                data.circleKnockoutId,
                null
            )
        )
        circleKnockout.setTag(data.circleKnockoutId)

        progressBar.setProgressDrawable(
            context.resources.getDrawable(
                data.progressDrawableId,
                null
            )
        )
        progressBar.setTag(data.progressDrawableId)

        progressMarker.setImageDrawable(
            context.resources.getDrawable(
                data.progressMarkerId,
                null
            )
        )
        progressMarker.setTag(data.progressMarkerId)

        // The field must be set before updateProgress uses it here and before the listener reads
        // it during the transition.
        progressRadius = data.progressRadius
        updateProgress(data.progressValue, progressRadius)
        motionLayout.setTransitionDuration(data.transitionDuration)
        motionLayout.setTransitionListener(createTransitionListener(data.progressValue))
        postTrigger {
            motionLayout.transitionToEnd()
        }
    }

    fun setProgressValue(
        motionLayout: MotionLayout,
        constraintSetId: Int,
        progressBarViewId: Int,
        progressValue: Int
    ) {
        val constraintSet: ConstraintSet = motionLayout.getConstraintSet(constraintSetId)
        // Progress is a custom attribute on the constraint set, so MotionLayout interpolates the
        // bar between states; updateState applies the changed set.
        constraintSet.setIntValue(progressBarViewId.toInt(), "Progress", progressValue)
        motionLayout.updateState(constraintSetId, constraintSet)
    }

    fun setMarkerTranslation(
        motionLayout: MotionLayout,
        constraintSetId: Int,
        progressMarkerID: Int,
        translationX: Float,
        translationY: Float
    ) {
        val constraintSet: ConstraintSet = motionLayout.getConstraintSet(constraintSetId)
        constraintSet.setFloatValue(progressMarkerID.toInt(), "TranslationX", translationX)
        constraintSet.setFloatValue(progressMarkerID.toInt(), "TranslationY", translationY)
        motionLayout.updateState(constraintSetId, constraintSet)
    }

    fun updateProgress(progressValue: Int, progressRadius: Float) {
        // The start state puts the marker at progress 0, where the angle is the offset alone (95
        // degrees), and empties the bar; only the end state carries the target value.
        val mapTransitions = computeTranslations(
            0,
            95,
            progressRadius
        )
        val xTranslation = mapTransitions.getValue("TranslationX")
        val yTranslation = mapTransitions.getValue("TranslationY")
        setMarkerTranslation(
            motionLayout, ViewIds.circularProgress_startState,
            ViewIds.circularProgress_progressMarker,
            xTranslation, yTranslation
        )
        setProgressValue(
            motionLayout, ViewIds.circularProgress_startState, ViewIds.circularProgress_progressBar,
            0
        )
        setProgressValue(
            motionLayout, ViewIds.circularProgress_endState, ViewIds.circularProgress_progressBar,
            progressValue
        )
    }
}
