/*
 * Binds a trip summary loading card made of an inner circle image and an outer progress circle. It
 * sets or hides each image by resource id, tints the outer circle, sets its horizontal margins,
 * and tags the card with its type. The two ImageViews are found once at construction, so cardView
 * must already be inflated.
 */
package app.cards3

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.cards2.CardData
import app.cards2.CardType
import com.selrator.garladex.R.id as ResourceIdsF

class TripSummaryLoadingViewHolder(private val context: Context, private val cardView: View) {
    private val insideImageView = cardView.findViewById<ImageView>(ResourceIdsF.inner_circle)
    private val outsideImageView = cardView.findViewById<ImageView>(ResourceIdsF.progress_circle)

    /**
     * SRC_ATOP paints the colour only over the image's opaque pixels, keeping its shape.
     */
    private fun tintImage(imageView: ImageView, backgroundColor: Int) {
        imageView.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * 0 is never a valid Android resource id, so it is used to mean no image. The id is stored as
     * a tag first, so it can be read back even when the view is hidden.
     */
    private fun setImageOrHide(imageView: ImageView, dataImage: Int) {
        imageView.tag = dataImage
        if (dataImage == 0) {
            imageView.visibility = View.GONE
        } else {
            imageView.setImageDrawable(context.resources.getDrawable(dataImage, null))
        }
    }

    private fun setMargins(target: View, startMargin: Int, endMargin: Int) {
        // The cast requires the parent to give margin-capable layout params; otherwise it throws.
        // Top and bottom margins are forced to 0.
        val params = target.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(startMargin, 0, endMargin, 0)
        // Assigning layoutParams back requests a new layout, so the new margins take effect.
        target.layoutParams = params
    }

    fun bind(data: CardData) {
        with(cardView) {
            val localData = data as TripSummaryLoadingCardData

            setImageOrHide(insideImageView, localData.insideImage)
            setImageOrHide(outsideImageView, localData.outsideImage)

            // The tint is applied even if the outer image was just hidden because its id was 0.
            tintImage(outsideImageView, localData.imageColour)

            setMargins(outsideImageView, localData.startMargin, localData.endMargin)

            // Inside with(cardView), tag refers to the card root view, not to one of the images.
            tag = CardType.TRIP_SUMMARY_LOADING
        }
    }
}
