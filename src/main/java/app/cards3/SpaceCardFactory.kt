/*
 * Turns card data into space card views by inflating the SpaceLayoutProvider layout with no parent
 * and letting CardContentBinder populate it, returning the new view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * Builds space cards with CardContentBinder, inflating a new view on every call.
 */
class SpaceCardFactory(private val context: Context) :
    CardViewFactory {
    /**
     * Looked up once when the factory is built and reused for every view.
     */
    private val layoutId = SpaceLayoutProvider().getLayoutId()
    private lateinit var view: View
    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        val cardBinder = CardContentBinder(context, view)
        cardBinder.bind(cardData)
        return view
    }
}
