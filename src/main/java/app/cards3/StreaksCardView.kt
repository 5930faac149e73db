/*
 * Builds a streaks card's view from a StreaksCardData. createView inflates the layout into the
 * view field and then binds it. Binding fills the titles and two images, then four counts: current
 * and best for perfect trips and for trips without distracted driving. It also attaches a click
 * listener that passes the same four values to the data's callback. The view field is replaced on
 * every createView call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.LayoutIds
import app.cards2.ResourceIdsF

class StreaksCardView(
    private val context: Context
) : CardViewFactory {

    /**
     * Assigned in createView before binding; bindStreaksCard reads it and fails if it runs first.
     */
    private lateinit var view: View
    private val layoutId = LayoutIds.streaksCardLayout

    private fun bindStreaksCard(cardData: CardData) {
        // Any other CardData type throws ClassCastException here.
        val data = (cardData as StreaksCardData)

        // Tags the view with its card type so the kind of card can be read back from the View
        // alone.
        view.setTag(CardType.STREAKS_CARD)

        val fieldTitle = view.findViewById<TextView>(ResourceIdsF.resUpperS1)
        fieldTitle.text = data.title

        val fieldPerfectTripTitle = view.findViewById<TextView>(ResourceIdsF.resUpperR1)
        fieldPerfectTripTitle.text = data.perfectTripTitle

        val fieldNoDistractedDrivingTripTitle = view.findViewById<TextView>(ResourceIdsF.resUpperO1)
        fieldNoDistractedDrivingTripTitle.text = data.noDistractedDrivingTripTitle

        val imageViewCurrent = view.findViewById<ImageView>(ResourceIdsF.resUpperK1)
        // A null theme means the drawable is loaded without a theme.
        val drawableCurrent = ResourcesCompat.getDrawable(
            context.resources, data.currentImageId, null
        )
        imageViewCurrent.setImageDrawable(drawableCurrent)
        // Stores the resource id on the ImageView so it can be read back later; the Drawable alone
        // doesn't give it.
        imageViewCurrent.setTag(data.currentImageId)

        val imageViewBest = view.findViewById<ImageView>(ResourceIdsF.resUpperI1)
        val drawableBest = ResourcesCompat.getDrawable(
            context.resources, data.bestImageId, null
        )
        imageViewBest.setImageDrawable(drawableBest)
        imageViewBest.setTag(data.bestImageId)

        val textViewCurrentTitle = view.findViewById<TextView>(ResourceIdsF.resUpperL1)
        textViewCurrentTitle.text = data.currentTitle

        val textViewBestTitle = view.findViewById<TextView>(ResourceIdsF.resUpperJ1)
        textViewBestTitle.text = data.bestTitle

        val textViewPerfectTripCurrent = view.findViewById<TextView>(ResourceIdsF.resUpperQ1)
        // Counts are turned into text with toString, so a value of 5 shows as "5".
        textViewPerfectTripCurrent.text = data.perfectTripCurrent.toString()

        val textViewPerfectTripBest = view.findViewById<TextView>(ResourceIdsF.resUpperP1)
        textViewPerfectTripBest.text = data.perfectTripBest.toString()

        val textViewNoDistractedDrivingTripCurrent = view.findViewById<TextView>(ResourceIdsF.resUpperN1)
        textViewNoDistractedDrivingTripCurrent.text = data.noDistractedDrivingTripCurrent.toString()

        val textViewNoDistractedDrivingTripBest = view.findViewById<TextView>(ResourceIdsF.resUpperM1)
        textViewNoDistractedDrivingTripBest.text = data.noDistractedDrivingTripBest.toString()

        // The listener captures this data object, so a click reports the values that were bound
        // here.
        view.setOnClickListener{ view -> onCardClicked(data, view)}
    }

    /**
     * Passes the four counts in a fixed order (perfect current, perfect best, no-distraction
     * current, no-distraction best), and the callback's parameters must follow that order.
     */
    private fun onCardClicked(data : StreaksCardData, view: View) {
        data.callback.invoke(
            data.perfectTripCurrent,
            data.perfectTripBest,
            data.noDistractedDrivingTripCurrent,
            data.noDistractedDrivingTripBest
        )
    }

    override fun createView(cardData: CardData): View {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With no parent, the inflated view stays unattached until the caller adds it.
        view = inflater.inflate(layoutId, null)

        bindStreaksCard(cardData)

        return view
    }
}
