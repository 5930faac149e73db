/*
 * Creates standard space cards: createView inflates the layout from StandardLayoutProvider with no
 * parent, fills it with StandardSpaceBinder from the given data and returns it, inflating a new
 * view each time.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class StandardSpaceCardFactory constructor(private val context: Context) :
    CardViewFactory {
    private val layoutId =
        StandardLayoutProvider().getLayoutId()
    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        val binder = StandardSpaceBinder(
            context, view)
        binder.bind(cardData)
        return view
    }
}
