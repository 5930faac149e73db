/*
 * Creates badge drawer card views: each createView call inflates the layout id from
 * ScoreCardLayoutProvider with no parent and hands the new view to a BadgeDrawerCardBinder, which
 * fills it from the card data.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class BadgeDrawerCardFactory(private val context: Context): CardViewFactory {
    private val layoutId = ScoreCardLayoutProvider().getLayoutId()

    /**
     * Keeps only the most recently created view; each call overwrites it.
     */
    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        val binder = BadgeDrawerCardBinder(context, view)
        binder.bind(cardData)
        return view
    }
}
