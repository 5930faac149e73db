package app.cards3

import app.cards2.CardData

/**
 * This is the data model of the Standard Divide component.
 * @param divideLineColour The colour resource id of the divider.
 * */

data class StandardDivideData(
        val divideLineColour: Int
): CardData()
