/*
 * Small setters that push text, tags, images, click handlers and background colours onto card
 * views.
 */
package app.ui.widgets

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.cards2.CardType

class ViewBinder {

    fun setTextValue(targetView: TextView, value: String) {
        targetView.text = value
    }

    /**
     * Replaces any tag already set on the view.
     */
    fun setCardType(view: View, cardType: CardType) {
        view.tag = cardType
    }

    fun bindImage(context: Context,
                  imageView: ImageView,
                  imageContainer: FrameLayout,
                  imageId: Int,
                  callback: () -> Unit
    ) {
        // A non-positive imageId leaves the image, its tag and the container's click listener
        // unchanged.
        if (imageId > 0) {
            imageView.setImageDrawable(context.resources.getDrawable(imageId, null))
            imageView.tag = imageId
            // The listener goes on the container, so a tap anywhere in the frame invokes the
            // callback.
            imageContainer.setOnClickListener {
                callback.invoke()
            }
        }
    }

    fun setBackgroundColour(cardView: View, backgroundColour: Int) {
        cardView.setBackgroundColor(backgroundColour)
    }
}
