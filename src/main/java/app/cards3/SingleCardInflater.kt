/*
 * Inflates the layout from LayoutIdProvider2 with no parent, binds the card data into it and
 * returns the new view. Each call inflates a fresh view and overwrites the stored view field.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class SingleCardInflater(
    private val context: Context
): CardViewFactory {

    private val layoutId = LayoutIdProvider2().layoutId
    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        // Binding is delegated to StandardCardBinder before the view is returned.
        StandardCardBinder(context, view).bind(cardData)

        return view
    }
}
