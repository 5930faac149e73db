/*
 * Builds a card view by inflating the layout from CardLayoutIds, then passes it with the card data
 * to TripListItemPane to fill in. Each call inflates a new view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class SimpleCardRenderer(private val context: Context) : CardViewFactory {
    private lateinit var view: View

    private val layoutId: Int = CardLayoutIds().cardLayoutId

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // No parent is given, so the returned view is not attached yet; the field keeps only the
        // latest view.
        view = inflater.inflate(layoutId, null)

        val tripListItemPane = TripListItemPane(context, view)
        tripListItemPane.bind(cardData)

        return view
    }
}
