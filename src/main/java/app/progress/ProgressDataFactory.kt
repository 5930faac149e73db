/*
 * The factory builds card data for the card library from integer scores. The circular path turns a
 * percentage into ring units out of CIRCULAR_MAX. The horizontal path turns a score into a slider
 * step from 1 to 10. Both use the same transition time and the device's display metrics.
 */
package app.progress

import android.content.res.Resources
import com.selrator.cardcreator.models.CircularProgressData
import com.selrator.cardcreator.models.HorizontalProgressData
import com.selrator.garladex.R

/**
 * Builds the progress data of the score cards from 0-100 scores.
 *
 * Circular: the ring's bar runs to CIRCULAR_MAX (its max in layout/circular_progress) and the
 * marker, at progress / 2 + 95 degrees, goes once round the ring leaving a gap at the bottom.
 * Horizontal: the slider shows factor scores 1-10, which ScoreSliderViewHolder turns into bar
 * values 0-90 (the bar's max in layout/score_slider).
 */
object ProgressDataFactory {
    private const val CIRCULAR_MAX = 700
    private const val RING_RADIUS_DP = 70
    private const val TRANSITION_MS = 1000
    private const val OUTER_CIRCLE_COLOUR = "#E0E0E0"

    /**
     * The metrics come from Resources.getSystem(), the whole device's metrics, and are read again
     * on each use.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    /** Where the slider's marker stands for the overall score, as a fraction of the bar. */
    fun progressValue(overallScore: Int): Float = overallScore.coerceIn(0, 100) / 100f

    /**
     * The strings "10" and "1" are passed as-is. The step value clamps to the 1 to 10 range that
     * these strings bracket.
     */
    fun createProgressData(
        score: Int,
        isProgressFull: Boolean,
        progress: Float,
        progressBarDrawable: Int,
        thumbDrawable: Int
    ) = HorizontalProgressData(
        progressBarDrawable,
        "10",
        "1",
        thumbDrawable,
        ((score + 9) / 10).coerceIn(1, 10),
        metrics.widthPixels.toFloat(),
        progress,
        // A slider already shown full is not animated again.
        !isProgressFull,
        TRANSITION_MS
    )

    /**
     * This is a plain widening of the integer score into the percentage overload.
     */
    fun createCircularProgressData(score: Int, progressDrawable: Int, markerDrawable: Int) =
        create(score.toDouble(), progressDrawable, markerDrawable)

    fun create(percentage: Double, progressDrawable: Int, markerDrawableId: Int) = CircularProgressData(
        progressDrawable,
        RING_RADIUS_DP * metrics.density,
        R.drawable.circular_progress_outer,
        OUTER_CIRCLE_COLOUR,
        R.drawable.circular_progress_knockout,
        markerDrawableId,
        (percentage.coerceIn(0.0, 100.0) * CIRCULAR_MAX / 100).toInt(),
        TRANSITION_MS
    )

    /** How far the loading glare sweeps: the screen's width. */
    fun create(): Float = metrics.widthPixels.toFloat()
}
