/*
 * Sets the two texts directly and hands the slider to a ScoreSliderViewHolder built over the same
 * view, passing it a tag made from the factor's name.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds
import java.util.Locale

/**
 * Renders a scoring factor's title, its detail text and its score slider; the data must be
 * ScoringFactorSliderAndDetailPaneData.
 */
class CardViewRenderer(private val context: Context, private val view: View) {
    private val titleView: TextView = view.findViewById(ViewIds.scoringFactorDetail_title)
    private val detailView: TextView = view.findViewById(ViewIds.scoringFactorDetail_body)

    fun render(baseData: CardData) {
        val data = baseData as ScoringFactorSliderAndDetailPaneData
        titleView.text = data.title
        detailView.text = data.dynamicText
        // The slider's accessibility names use the factor in the same form as ScoringFactorViewHolder.
        val scoringFactorTag = data.scoringFactor.replace(" ", "_").lowercase(Locale.ROOT)
        ScoreSliderViewHolder(context, view).bind(data.horizontalProgressData, scoringFactorTag)
        view.tag = CardType.SCORING_FACTOR_SLIDER_AND_DETAIL_PANE
    }
}
