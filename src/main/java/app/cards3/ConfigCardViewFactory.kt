/*
 * Inflates a new view from layoutId on every createView call, passes it with the card data to
 * DiagnosticsSettingCardBinder, and returns it.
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
class ConfigCardViewFactory(private val context: Context) : CardViewFactory {
    /**
     * Overwritten on each call, so it holds only the latest view; reading it before the first call
     * throws.
     */
    private lateinit var view: View

    private val layoutId: Int = TextColourProvider().textColour

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        view = inflater.inflate(layoutId, null)

        DiagnosticsSettingCardBinder(context, view).bind(cardData)

        return view
    }
}
