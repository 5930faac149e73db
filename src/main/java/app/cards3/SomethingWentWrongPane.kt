/*
 * Fills an existing error pane view from SomethingWentWrongPaneData. It sets a title, an
 * instruction with an optional image, and an optional follow-up instruction with its own image.
 * All image handling goes through showImage, and the root view is tagged with its card type.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class SomethingWentWrongPane(private val context: Context, private val view: View) {

    private val title: TextView = view.findViewById(ViewIds.somethingWentWrongPane_title)
    private val instruction: TextView = view.findViewById(ViewIds.somethingWentWrongPane_instruction)
    private val instructionImage: ImageView = view.findViewById(ViewIds.somethingWentWrongPane_instructionImage)
    private val followupInstruction: TextView = view.findViewById(ViewIds.somethingWentWrongPane_followupInstruction)
    private val followupImage: ImageView = view.findViewById(ViewIds.somethingWentWrongPane_followupImage)

    fun bind(baseData: CardData) {
        // Any other CardData subtype throws ClassCastException.
        val data = baseData as SomethingWentWrongPaneData
        title.text = data.title

        instruction.text = data.instruction
        showImage(instructionImage, data.instructionImageId)

        // The follow-up image appears only with its text, and a zero id hides it; a blank text hides both
        // whatever the image id.
        if (data.followupInstruction.isNotBlank()) {
            followupInstruction.text = data.followupInstruction
            showImage(followupImage, data.followupInstructionImageId)
        } else {
            followupInstruction.visibility = View.GONE
            followupImage.visibility = View.GONE
        }

        view.setTag(CardType.SOMETHING_WENT_WRONG_PANE)
    }

    /**
     * A zero id hides the image, and any other id loads that drawable and stores the id in the
     * tag. Neither branch makes the view visible, so its visibility stays as the layout or an
     * earlier call left it.
     */
    private fun showImage(image: ImageView, imageId: Int) {
        if (imageId == 0) {
            image.visibility = View.GONE
        } else {
            image.setImageDrawable(
                context.resources.getDrawable(
                    imageId,
                    null
                )
            )
            image.setTag(imageId)
        }
    }
}
