package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * Inflates the ScoringFactorSliderAndDetailPane layout and binds it with CardViewRenderer, so that
 * layout must hold the views the binder looks up.
 */
class TitleCardViewFactory(
    private val context : Context
)
    : CardViewFactory {
    private lateinit var view : View
    private val layoutId : Int = AlternateCardLayoutProvider().getValue()


    override fun createView(
        cardData: CardData
    ): View {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // No parent is given, so the caller attaches the returned view.
        view = layoutInflater.inflate(layoutId, null)
        CardViewRenderer(context, view).render(cardData)
        return view
    }
}
