/*
 * Each createView call inflates a new view from layoutId and binds the card data through
 * StandardImageCardHolder before returning the view.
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
class SettingCardViewFactory(private val context: Context) : CardViewFactory {
    private lateinit var view: View

    private val layoutId: Int = IconSizeProvider().iconSize

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        view = inflater.inflate(layoutId, null)

        // The holder is built around the view inflated just above, so this step must follow
        // inflation.
        StandardImageCardHolder(context, view).bind(cardData)

        return view
    }
}
