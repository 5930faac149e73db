package app.cards3

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.LayoutIds
import app.cards2.ViewIds

/**
 * Builds a pane with a close icon, primary image, title, message and positive and negative
 * buttons; each action also fires a dismissal callback set by the primer.
 */
class ImageMessageTwoButtonsPane(private val activityContext: Context) : CardViewFactory {
    private lateinit var view: View
    private val layoutId: Int = LayoutIds.imageMessageTwoActionButtonsPane

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //inflate the correct layout
        view = inflater.inflate(layoutId, null)

        //bind data to the cardview
        bindCardData(cardData)

        return view
    }

    private fun bindCardData(cardData: CardData) {
        // Throws ClassCastException unless given ImageMessageTwoActionButtonsPaneData.
        val cardVal = cardData as ImageMessageTwoActionButtonsPaneData

        //find and set close button icon

        val closeButtonImage: ImageView = view.findViewById(ViewIds.closeButtonImage)
        closeButtonImage.setImageResource(cardVal.closeButtonImageId)
        // The resource id is stored as the tag, so the image shown can be read back from the view.
        closeButtonImage.tag = cardVal.closeButtonImageId
        closeButtonImage.setOnClickListener {
            // The card's own callback runs first, then the primer's dismissal; closing counts as a
            // negative dismissal, same as the negative button.
            cardVal.closeButtonCallback()
            cardVal.dismissNegativelyCallbackSetByPrimer()
        }

        //find and set primary image
        val primaryImage: ImageView = view.findViewById(ViewIds.primerImage)
        primaryImage.setImageResource(cardVal.primerImageId)
        // Tagged with its resource id for the same reason as the close icon.
        primaryImage.tag = cardVal.primerImageId

        //find and set the message title
        view.findViewById<TextView>(ViewIds.messageTitle).text = cardVal.messageTitle
        //find and set the message text
        view.findViewById<TextView>(ViewIds.messageText).text = cardVal.messageText

        //find and set the positive button text
        val positiveActionButton = view.findViewById<Button>(ViewIds.positiveActionButton)
        positiveActionButton.text = cardVal.positiveButtonText

        //tint the button and set the callback
        positiveActionButton.background.mutate().colorFilter = PorterDuffColorFilter(cardVal.positiveButtonColor, PorterDuff.Mode.SRC)
        positiveActionButton.setOnClickListener {
            cardVal.positiveButtonCallback()
            // Positive dismissal follows the positive callback, mirroring the order used by the
            // negative paths.
            cardVal.dismissPositivelyCallbackSetByPrimer()
        }

        //find and set the negative button text
        val negativeActionButton = view.findViewById<TextView>(ViewIds.negativeActionButton)
        negativeActionButton.text = cardVal.negativeButtonText

        //find and set the callback
        negativeActionButton.setOnClickListener {
            cardVal.negativeButtonCallback()
            cardVal.dismissNegativelyCallbackSetByPrimer()
        }

        //set the tag for the pane
        view.tag = CardType.IMAGE_MESSAGE_TWO_ACTION_BUTTONS_PANE
    }

}
