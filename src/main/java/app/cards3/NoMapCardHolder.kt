/*
 * Holds the views of a no-map card. The constructor looks them up once, and bind copies a
 * NoMapCardData into them: it sets the title, subtitle and footer texts, and three event icons
 * whose drawables and tags come from image ids and whose visibility depends on event counts.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class NoMapCardHolder(private val context: Context, view: View) {
    private var cardLayout: ConstraintLayout
    private var titleText: TextView
    private var subtitleText: TextView
    private var highSpeedIcon: ImageView
    private var distractedIcon: ImageView
    private var brakingIcon: ImageView
    private var footerText: TextView

    init {
        cardLayout = view.findViewById(ViewIds.cardNoMap_CL)
        titleText = view.findViewById(ViewIds.cardNoMapTitle_TV)
        subtitleText = view.findViewById(ViewIds.cardNoMapSubtitle_TV)

        highSpeedIcon = view.findViewById(ViewIds.cardNoMapHighSpeed_IV)
        distractedIcon = view.findViewById(ViewIds.cardNoMapDistractedDriving_IV)
        brakingIcon = view.findViewById(ViewIds.cardNoMapBraking_IV)
        footerText = view.findViewById(ViewIds.cardNoMapFooter_tv)
    }

    fun bind(baseData: CardData) {
        // Any other CardData subtype makes this cast throw ClassCastException.
        val data = baseData as NoMapCardData
        titleText.setText(data.title)
        subtitleText.setText(data.subtitle)

        // The drawable is loaded with a null theme, and the tag keeps the raw resource id next to
        // it.
        highSpeedIcon.setImageDrawable(context.resources.getDrawable(data.highSpeedImageId, null))
        highSpeedIcon.setTag(data.highSpeedImageId)
        // A count above zero makes the icon visible, while zero or less leaves its visibility as
        // it was; the same rule holds for the other two icons.
        if (data.highSpeedEventCount > 0) highSpeedIcon.setVisibility(View.VISIBLE)
        distractedIcon.setImageDrawable(
            context.resources.getDrawable(
                data.distractedDrivingImageId,
                null
            )
        )
        distractedIcon.setTag(data.distractedDrivingImageId)
        if (data.distractedDrivingEventCount > 0) distractedIcon.setVisibility(View.VISIBLE)

        brakingIcon.setImageDrawable(context.resources.getDrawable(data.brakingImageId, null))
        brakingIcon.setTag(data.brakingImageId)
        if (data.brakingEventCount > 0) brakingIcon.setVisibility(View.VISIBLE)
        footerText.setText(data.footer)
        cardLayout.setTag(CardType.NO_MAP_CARD)
    }
}
