/*
 * Inflates a fallback card layout whose id comes from ResourceIdProvider2, then passes the new
 * view and the card data to SomethingWentWrongPane to bind. The view field is replaced on every
 * createView call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class DefaultCardView(
    private val context: Context
) : CardViewFactory {

    private lateinit var view: View
    private val layoutId = ResourceIdProvider2().getResourceId()

    override fun createView(cardData: CardData): View {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)

        val layout = SomethingWentWrongPane(context, view)
        layout.bind(cardData)

        return view
    }
}
