/*
 * Holds current and new icon ids and labels, an arrow image id and a callback.
 */
package app.cards3

import app.cards2.CardData

data class IconChangePaneData(
        val currentIconId: Int,
        val currentIconText: String,
        val arrowImageId: Int,
        val newIconId: Int,
        val newIconText: String,
        val bypassIconSwitchCallback : (() -> Unit)
): CardData()
