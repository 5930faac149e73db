/*
 * Builds title image pane cards: createView inflates the layout from CardLayoutIdProvider without
 * a parent and binds the supplied data through TitleImagePaneBinder, returning a freshly inflated
 * view each call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class LayoutInflatingCardFactory(private val context: Context) :
    CardViewFactory {
    private val layoutId =
        CardLayoutIdProvider().getLayoutId()
    /**
     * Overwritten by each call; only the latest view is kept.
     */
    private lateinit var view: View
    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        val binder = TitleImagePaneBinder(context, view)
        binder.bind(cardData)
        return view
    }
}
