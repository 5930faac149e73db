/*
 * Shows a bitmap in the image view and wires the container's click to the data's callback; the
 * constructor finds both views once.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class StandardImageCardHolder(private val context: Context, private var view: View) {

    private val image = view.findViewById<ImageView>(ViewIds.standardImage_IV)
    private val container = view.findViewById<ConstraintLayout>(ViewIds.standardImage_CL)

    fun bind(baseData: CardData) {
        // Throws ClassCastException if the data is not StandardImageViewData.
        val data = baseData as StandardImageViewData

        image.setImageBitmap(data.bitMap)
        image.setTag(data.bitMap)
        // A parsed colour of 0 leaves the container's current background unchanged.
        if (data.backgroundColorParsedHex != 0) container.setBackgroundColor(data.backgroundColorParsedHex)
        container.setOnClickListener { data.callback() }
        view.setTag(CardType.STANDARD_IMAGE_VIEW)
    }
}
