/*
 * Creates an info card: each createView call inflates LayoutIds.infoCard without a parent and
 * stores it in the view field. bindCard then fills the image, title, message and action text from
 * an InfoCardData. Tapping the action text calls the data's callback with the data's tag.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.LayoutIds
import app.cards2.ViewIds

/**
 * A class that inflates a view for this type of pane, and puts that data in the view
 */
class InfoCardInflater (
    private val context: Context
) : CardViewFactory {

    /**
     * Set by createView before bindCard runs, because bindCard reads it; reading it first would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private val layoutId = LayoutIds.infoCard

    private fun bindCard(cardData: CardData) {
        // Any CardData of another type makes this cast throw ClassCastException.
        val castData = cardData as InfoCardData
        val imageView = view.findViewById<ImageView>(ViewIds.infoCardImage).also {
            it.setImageDrawable(context.resources.getDrawable(castData.imageId, null))
        }
        view.findViewById<TextView>(ViewIds.infoCardTitle).also {
            it.text = castData.title
        }
        view.findViewById<TextView>(ViewIds.infoCardMessage).also {
            it.text = castData.message
        }
        view.findViewById<TextView>(ViewIds.infoCardAction).also {
            it.text = castData.actionText
            it.setOnClickListener{ onActionClick(castData, it) }
        }
        // The image id and the data's tag are kept as view tags so they can be read back from the
        // views.
        imageView.tag = castData.imageId
        view.tag = castData.tag
    }

    private fun onActionClick(baseData: InfoCardData, view: View) {
        baseData.callback.invoke(baseData.tag)
    }

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        bindCard(cardData)
        return view
    }
}
