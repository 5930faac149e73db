/*
 * Inflates a fresh view from the resource in layoutId, which is read once per factory, and lets
 * WelcomeContentCardBinder fill it from the card data.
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
class MessageCardViewFactory(private val context: Context) : CardViewFactory {
    private lateinit var view: View

    private val layoutId: Int = TitleColourProvider().titleColour

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // No parent is passed, so the returned view is unattached and the caller must add it to a
        // container.
        view = inflater.inflate(layoutId, null)

        WelcomeContentCardBinder(context, view).bind(cardData)

        return view
    }
}
