/*
 * Turns card data into a view by inflating the resource in layoutId and delegating all binding to
 * TitleBodyCardBinder.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * Creates a card view from the provided card data
 */
class StatusCardViewFactory(private val context: Context) : CardViewFactory {
    private lateinit var view: View

    private val layoutId: Int = BackgroundColourProvider().backgroundColour

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        view = inflater.inflate(layoutId, null)

        // A new binder is created for every call, so no binding state carries over between cards
        // made by this factory.
        TitleBodyCardBinder(context, view).bind(cardData)

        return view
    }
}
