/*
 * Holds a title, three body strings and a no-argument callback.
 */
package app.cards3

import app.cards2.CardData

data class TosUpdateCardData(
        val title: String,
        val bodyTop: String,
        val bodyMid: String,
        val bodyBottom: String,
        val callback: () -> Unit
): CardData()
