/*
 * Builds a card view by inflating the layout id that LayoutIdProvider gives, then hands it to
 * TitleSubtitleImageBodyViewHolder to fill from the card data.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class InflatingCardFactory(private val context: Context) : CardViewFactory {

	private lateinit var view: View

	private val layoutId = LayoutIdProvider().getLayoutId()

	override fun createView(cardData: CardData): View {
		val inflater = context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE
		) as LayoutInflater
		// Each call inflates a new, unattached view and overwrites the stored one.
		view = inflater.inflate(layoutId, null)
		TitleSubtitleImageBodyViewHolder(context, view).bind(cardData)
		return view
	}
}
