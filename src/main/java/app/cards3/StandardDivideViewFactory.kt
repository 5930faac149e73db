/*
 * Inflates a divider layout and colours its line from StandardDivideData, tagging the line with
 * the colour resource id and the root with the card type.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class StandardDivideViewFactory(private val context : Context) : CardViewFactory {

    private val layoutId = StandardDivideLayoutProvider().getResourceId()
    private lateinit var view: View

    // Binds the card data to the view
    private fun bindDivider(cardData: CardData) {
        // Any other CardData type throws ClassCastException; divideLineColour must be a colour
        // resource id, as getColor resolves it through resources.
        val data = cardData as StandardDivideData
        val divideLine = view.findViewById<View>(ViewIds.divideLine)
        divideLine.setBackgroundColor(context.resources.getColor(data.divideLineColour))
        divideLine.tag = data.divideLineColour
        view.tag = CardType.STANDARD_DIVIDE
    }

    // Creates a card view using the provided card data
    override fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated before binding, since bindDivider reads the stored view.
        view = layoutInflater.inflate(layoutId, null)

        bindDivider(cardData)

        return view
    }
}
