/*
 * Builds a card view by inflating the layout id from DefaultLayoutIds, then hands the new view and
 * the card data to TitlePaneBinder to fill in. Each call inflates a fresh view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class DelegatingCardRenderer(private val context: Context) : CardViewFactory {
    private lateinit var view: View

    private val layoutId: Int = DefaultLayoutIds().defaultLayoutId

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // No parent is given, so the returned view is not attached yet; the field keeps only the
        // latest view.
        view = inflater.inflate(layoutId, null)

        val titlePaneBinder = TitlePaneBinder(context, view)
        titlePaneBinder.bind(cardData)

        return view
    }
}
