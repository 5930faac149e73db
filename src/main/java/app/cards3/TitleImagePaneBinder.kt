/*
 * Fills a title-and-image pane inside a given view from TitleImagePaneData. It hides the image
 * when no resource id is set, then tags the view with its card type.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewResourceIds

class TitleImagePaneBinder(private val context: Context, private val view: View) {
    private val image = view.findViewById<ImageView>(ViewResourceIds.titleImagePaneImage)
    private val title = view.findViewById<TextView>(ViewResourceIds.titleImagePaneTitle)

    fun bind(baseData: CardData) {
        // Throws ClassCastException for any other CardData type.
        val titleImagePaneData = baseData as TitleImagePaneData
        // The tag is set before the zero check, so a hidden image carries tag 0.
        image.tag = titleImagePaneData.imageId
        // Zero is never a valid resource id, so it means no image and getDrawable is skipped.
        if (titleImagePaneData.imageId == 0) {
            image.visibility = View.GONE
        } else {
            image.setImageDrawable(
                context.resources.getDrawable(
                    titleImagePaneData.imageId,
                    null
                )
            )
        }
        title.text = titleImagePaneData.title

        view.tag = CardType.TITLE_IMAGE_PANE
    }

}
