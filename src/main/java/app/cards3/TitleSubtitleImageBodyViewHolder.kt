/*
 * Fills a card laid out as title, subtitle, image and body from a TitleSubtitleImageBodyData. It
 * looks up each view on cardView during every bind, sets the texts and the drawable, and tags the
 * image and the card so both can be identified later.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import com.selrator.garladex.R.id as ResourceIdsF

class TitleSubtitleImageBodyViewHolder(private val context: Context, private val cardView: View) {

    fun bind(data: CardData) {

        // Throws ClassCastException if the data is any other CardData subtype.
        val localData = data as TitleSubtitleImageBodyData
        cardView.findViewById<TextView>(ResourceIdsF.title_view).apply {
            this.text = localData.historyTitle
        }

        cardView.findViewById<TextView>(ResourceIdsF.subtitle_view).apply {
            // The subtitle view shows historyFooterText, not a field named as a subtitle.
            this.text = localData.historyFooterText
        }

        val imageView = cardView.findViewById<ImageView>(ResourceIdsF.image_view).apply {
            this.setImageDrawable(
                this@TitleSubtitleImageBodyViewHolder.context.resources.getDrawable(
                    localData.cardImageResId,
                    null
                )
            )
        }

        cardView.findViewById<TextView>(ResourceIdsF.body_view).apply {
            this.text = localData.bodyText
        }

        // The image's resource id is kept as its tag, so the drawable shown can be read back.
        imageView.tag = localData.cardImageResId
        // The card type is stored directly as the root view's tag.
        cardView.tag = CardType.TITLE_SUBTITLE_IMAGE_BODY
    }
}
