/*
 * Card data holding a colour value and a height as a float.
 */
package app.cards3

import app.cards2.CardData

data class StandardSpaceData(val colour: Int, val height: Float) : CardData() {
}
