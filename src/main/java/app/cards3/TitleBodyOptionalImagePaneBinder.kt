/*
 * Fills a pane that has a title, a body and an image that can be left out. The child views are
 * found once when the binder is built. bind casts the CardData, chooses between the image and its
 * placeholder by the image id, applies one gravity to both texts and tags the root with its card
 * type.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class TitleBodyOptionalImagePaneBinder(
    private val context: Context,
    private val view: View
) {
    private val imageView = view.findViewById<ImageView>(ViewIds.titleBodyOptionalImagePaneImage)
    private val titleView = view.findViewById<TextView>(ViewIds.titleBodyOptionalImagePaneTitle)
    private val bodyView = view.findViewById<TextView>(ViewIds.titleBodyOptionalImagePaneBody)
    private val imagePlaceholder =
        view.findViewById<View>(ViewIds.titleBodyOptionalImagePaneImagePlaceholder)

    fun bind(baseData: CardData) {
        val data = baseData as TitleBodyOptionalImagePaneData

        // The tag holds the resource id even when it is 0, so the chosen image can be read back
        // from the view.
        imageView.tag = data.imageId
        // An imageId of 0 means no image: the image view is removed from layout and the
        // placeholder takes its place.
        if (data.imageId == 0) {
            imageView.visibility = View.GONE
            imagePlaceholder.visibility = View.VISIBLE
        } else {
            imageView.setImageDrawable(context.resources.getDrawable(data.imageId, null))
        }

        titleView.text = data.title
        bodyView.text = data.body
        titleView.gravity = data.titleBodyGravity
        bodyView.gravity = data.titleBodyGravity

        view.tag = CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE
    }
}
