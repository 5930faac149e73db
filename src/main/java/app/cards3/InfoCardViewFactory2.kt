/*
 * Inflates, with no parent, the layout whose id is taken once from IconResourceSupplier, has
 * LoadingImageBinder fill the new view from the card data, and returns it; each call replaces the
 * stored view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class InfoCardViewFactory2(private val context: Context) : CardViewFactory {

    private val layoutId = IconResourceSupplier().getResourceId()
    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = li.inflate(layoutId, null)
        LoadingImageBinder(context, view).bind(cardData)
        return view
    }
}
