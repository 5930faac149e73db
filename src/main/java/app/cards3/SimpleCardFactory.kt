/*
 * Inflates the layout id from ImageResourceSupplier with no parent, hands the view to
 * StandardLinkPaneBinder to bind the card data, and returns it. The stored view is replaced on
 * each call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class SimpleCardFactory(private val context: Context): CardViewFactory {

    override fun createView(cardData: CardData): View {
        view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            layoutId,
            null)
        (StandardLinkPaneBinder(context, view)).bind(cardData)
        return view
    }
    private lateinit var view: View

    private val layoutId = ImageResourceSupplier().getResourceId()
}
