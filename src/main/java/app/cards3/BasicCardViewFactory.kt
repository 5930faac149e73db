/*
 * Inflates the activation input layout and hands the card data to an ActivationInputPane, which
 * binds it into that view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class BasicCardViewFactory(private val context: Context) : CardViewFactory {

    private val layoutId = ActivationInputPaneLayoutProvider().getResourceId()
    private lateinit var view: View

    // Creates a card view using the provided card data
    override public fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent, so layout params come from whoever attaches it; each call
        // overwrites the stored view.
        view = layoutInflater.inflate(layoutId, null)

        val activationInputPane = ActivationInputPane(context, view)
        activationInputPane.bindCardData(cardData)

        return view
    }
}
