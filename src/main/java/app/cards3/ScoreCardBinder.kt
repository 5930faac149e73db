/*
 * Fills a score card view from ScoreCardData: the constructor looks up nine text views once, and
 * bind writes the score texts and three count and label pairs, tags the root with the card type,
 * then binds the nested circular progress data onto the same view.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class ScoreCardBinder(private val context: Context,
                      private val view: View) {
    private val titleView: TextView = view.findViewById(ViewIds.scoreCardTitle)
    private val subtitleView: TextView = view.findViewById(ViewIds.scoreCardSubtitle)
    private val valueView: TextView = view.findViewById(ViewIds.scoreCardValue)
    private val firstCountView: TextView = view.findViewById(ViewIds.scoreCardFirstCount)
    private val firstLabelView: TextView = view.findViewById(ViewIds.scoreCardFirstLabel)
    private val secondCountView: TextView = view.findViewById(ViewIds.scoreCardSecondCount)
    private val secondLabelView: TextView = view.findViewById(ViewIds.scoreCardSecondLabel)
    private val thirdCountView: TextView = view.findViewById(ViewIds.scoreCardThirdCount)
    private val thirdLabelView: TextView = view.findViewById(ViewIds.scoreCardThirdLabel)

    fun bind(baseData: CardData) {
        // Any other CardData subtype makes this cast throw.
        val data = baseData as ScoreCardData
        // scoreValue goes into the title view and scoreDynamicText into the value view.
        titleView.text = data.scoreValue
        subtitleView.text = data.scoreOutOfTenText
        valueView.text = data.scoreDynamicText
        firstCountView.text = data.firstCount
        firstLabelView.text = data.firstLabel
        secondCountView.text = data.secondCount
        secondLabelView.text = data.secondLabel
        thirdCountView.text = data.thirdCount
        thirdLabelView.text = data.thirdLabel
        view.tag = CardType.SCORE_CARD

        // CircularProgressCard gets the same context and root view, and runs only after this
        // card's own fields and tag are set.
        CircularProgressCard(this.context, this.view).bind(data.circularProgressData)
    }
}
