/*
 * Creates cards by inflating the layout whose id is CardSpacingIds().spacerId, with no parent, and
 * binding the card data onto it through a ScoringFactorViewHolder; each createView call returns a
 * newly inflated view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class ProgressCardFactory(private val context: Context): CardViewFactory {

    private val layoutId = CardSpacingIds().spacerId
    private lateinit var view: View
    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        val binder = ScoringFactorViewHolder(context, view)
        binder.bind(cardData)
        return view
    }
}
