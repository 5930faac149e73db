/*
 * Inflates the image-message layout with no parent and hands the new view to NoMapCardHolder to
 * bind the card data before returning it. Each call replaces the stored view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

class ImageMessageTwoActionButtonsCardInflater(
    private val context: Context
): CardViewFactory {

    private val layoutId = ImageMessageLayoutIdProvider().layoutId
    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)

        NoMapCardHolder(context, view).bind(cardData)

        return view
    }
}
