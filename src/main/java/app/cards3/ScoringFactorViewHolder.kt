/*
 * Fills a scoring factor card view from ScoringFactorCardData: title, two icons, a score slider
 * and a click callback. The view lookups run once at construction, so the view must already
 * contain those ids.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewResourceIds
import java.util.Locale

class ScoringFactorViewHolder(private val context: Context, private val view: View) {
    private val titleView = view.findViewById<TextView>(ViewResourceIds.scoringFactorTitle)
    private val startIcon = view.findViewById<ImageView>(ViewResourceIds.scoringFactorIcon)
    private val endIcon = view.findViewById<ImageView>(ViewResourceIds.scoringFactorInformationIcon)

    fun bind(baseData: CardData) {
        // Throws ClassCastException for any other CardData type.
        val data = baseData as ScoringFactorCardData
        titleView.text = data.scoringFactor

        startIcon.setImageDrawable(
            startIcon.context.resources.getDrawable(
                data.scoringFactorIconId, null
            )
        )
        // The drawable resource id is stored as the tag so the shown icon can be read back from
        // the view.
        startIcon.tag = data.scoringFactorIconId

        endIcon.setImageDrawable(
            endIcon.context.resources.getDrawable(
                data.informationIconId, null
            )
        )
        endIcon.tag = data.informationIconId

        // Turns the factor name into a key, e.g. "Hard Braking" becomes "hard_braking";
        // Locale.ROOT keeps lowercasing the same on any device locale.
        val scoringFactorText = data.scoringFactor.replace(" ", "_").lowercase(Locale.ROOT)
        val scoringHorizontalSlider = ScoreSliderViewHolder(context, view)
        scoringHorizontalSlider.bind(data.horizontalProgressData, scoringFactorText)

        view.tag = CardType.SCORING_FACTOR_CARD

        // Each bind sets a new listener, replacing any earlier one on this view.
        view.setOnClickListener {
            data.callback()
        }
    }
}
