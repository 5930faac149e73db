/*
 * A card view factory that takes its layout id from SliderLayoutProvider once, at construction,
 * and inflates a new view per call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * Builds the monthly trips summary card, inflating a new view on every call and binding it with MonthlyTripsSummaryViewHolder.
 */
class MonthlyTripsSummaryCard(private val context: Context) : CardViewFactory {

    private val layoutId = SliderLayoutProvider().getResourceId()

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(layoutId, null)
        // Bound before returning, so the caller always gets a filled view.
        MonthlyTripsSummaryViewHolder(context, view).bind(cardData)
        return view
    }
}
