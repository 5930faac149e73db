/*
 * Fills an inflated badge drawer card from BadgeDrawerCardData: its four views are looked up once
 * in the constructor, and bind copies the texts and image into them and tags the image and root
 * views.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class BadgeDrawerCardBinder(private val context: Context,
                            private val view: View){
    private val titleView: TextView = view.findViewById(ViewIds.badgeDrawerTitle)
    private val subtitleView: TextView = view.findViewById(ViewIds.badgeDrawerSubtitle)
    private val imageView: ImageView = view.findViewById(ViewIds.badgeDrawerImage)
    private val bodyView: TextView = view.findViewById(ViewIds.badgeDrawerBody)

    fun bind(baseData: CardData) {
        // Throws ClassCastException for any other CardData subtype.
        val data = baseData as BadgeDrawerCardData
        titleView.text = data.title
        subtitleView.text = data.subtitle
        imageView.setImageDrawable(context.resources.getDrawable(data.imageId, null))
        bodyView.text = data.body
        imageView.tag = data.imageId
        view.tag = CardType.GAMIFICATION_BADGE_DRAWER_CARD
    }
}
