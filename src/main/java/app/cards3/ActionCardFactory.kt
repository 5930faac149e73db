/*
 * Inflates the layout id from ColourResourceSupplier with no parent, passes the view to
 * TripDetailsHeaderBinder to bind the card data, and returns it; each call replaces the stored
 * view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class ActionCardFactory(private val context: Context): CardViewFactory {

    override fun createView(cardData: CardData): View {
        view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            layoutId,
            null)
        (TripDetailsHeaderBinder(context, view)).bind(cardData)
        return view
    }
    private lateinit var view: View

    private val layoutId = ColourResourceSupplier().getResourceId()
}
