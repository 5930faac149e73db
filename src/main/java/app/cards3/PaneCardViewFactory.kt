/*
 * Inflates the trip details footer layout and lets a TripDetailsFooterViewHolder bind the card
 * data into it, returning the new view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class PaneCardViewFactory(private val context: Context) : CardViewFactory {

    private val layoutId = TripDetailsFooterLayoutProvider().getResourceId()
    private lateinit var view: View

    // Creates a card view using the provided card data
    override fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a fresh view without a parent and overwrites the stored one.
        view = layoutInflater.inflate(layoutId, null)
        val tripFooterViewHolder = TripDetailsFooterViewHolder(context, view)
        tripFooterViewHolder.bind(cardData)
        return view
    }
}
