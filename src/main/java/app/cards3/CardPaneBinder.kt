/*
 * Resolves the data's colour resource against the context at bind time and paints the divider with
 * it.
 */
package app.cards3

import android.content.Context
import android.view.View
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

/**
 * Binds a divider row; the data must be StandardDivideData, whose colour is a colour resource id.
 */
class CardPaneBinder(private val context: Context, private val view: View) {
    private val divideLine: View = view.findViewById(ViewIds.divideLine)

    fun bind(baseData: CardData) {
        val data = baseData as StandardDivideData
        divideLine.setBackgroundColor(context.resources.getColor(data.divideLineColour, null))
        // The tag keeps the resource id, not the resolved colour value.
        divideLine.tag = data.divideLineColour
        view.tag = CardType.STANDARD_DIVIDE
    }
}
