/*
 * Fills an inflated card view from a DalneRenCardData: three text views are found once at
 * construction, then bind writes their text, tags the view with its card type and hands the
 * circular progress part to CircularProgressCard.
 */
package app.cards3

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class DalneRenCardBinder(
    private val context: Context,
    private val view: View
) {
    private val titleView = view.findViewById<TextView>(ViewIds.dalneRenCardTitleView)
    private val subtitleView = view.findViewById<TextView>(ViewIds.dalneRenCardSubtitleView)
    private val bodyView = view.findViewById<TextView>(ViewIds.dalneRenCardBodyView)

    fun bind(baseData: CardData) {
        // Any CardData that is not a DalneRenCardData makes this cast throw ClassCastException.
        val data = baseData as DalneRenCardData

        titleView.text = data.dalneRen
        subtitleView.text = data.title
        // The body is parsed as HTML, so markup in it is rendered rather than shown as literal
        // text.
        bodyView.text = Html.fromHtml(data.body)

        view.tag = CardType.DEDUCTIBLE_REWARD_CARD

        CircularProgressCard(context, view).bind(data.circularProgressData)
    }
}
