package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * Inflates a fresh card layout for every call and hands binding to DalneRenCardBinder; the view field
 * holds only the latest one.
 */
class CardPaneFactory(private val context: Context) : CardViewFactory {

    private val layoutId: Int = DalneRenCardLayoutProvider().getResourceId()

    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)

        DalneRenCardBinder(context, view).bind(cardData)

        return  view
    }
}
