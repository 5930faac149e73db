/*
 * Styles a spacer view from StandardSpaceData. The spacer is looked up once, when the binder is
 * built. bind resolves the colour resource for the background and sets the spacer height from the
 * data. It also tags the spacer with the colour id and the root view with STANDARD_SPACE.
 */
package app.cards3

import android.content.Context
import android.view.View
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewResourceIds

class StandardSpaceBinder(private val context: Context, private val view : View) {
    private val spaceView = view.findViewById(ViewResourceIds.standardSpace_spaceV) as View

    fun bind(baseData: CardData) {
        val spaceData = baseData as StandardSpaceData

        spaceView.setBackgroundColor(context.resources.getColor(spaceData.colour))
        spaceView.layoutParams.height = spaceData.height.toInt()
        spaceView.tag = spaceData.colour
        // tag the view with its card type
        view.tag = CardType.STANDARD_SPACE
    }
}
