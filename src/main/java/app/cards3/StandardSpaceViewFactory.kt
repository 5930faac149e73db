/*
 * createView inflates the layout id from BodyOptionalSpanOptionalTitleCardLayout with no parent,
 * and lets OptionalSpanCardPane bind the card data. It returns the view and replaces the stored
 * one on each call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class StandardSpaceViewFactory(private val context : Context) : CardViewFactory {
    private lateinit var view : View
    private val layoutId = BodyOptionalSpanOptionalTitleCardLayout().getLayoutId()

    override fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(layoutId, null)
        OptionalSpanCardPane(context, view).bind(cardData)
        return view
    }
}
