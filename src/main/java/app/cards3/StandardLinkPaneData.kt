/*
 * Card data for a link pane: text, parsed link colour, click callback and a visibility flag.
 */
package app.cards3

import app.cards2.CardData

data class StandardLinkPaneData(
    val text: String,
    val linkColourParsedHex: Int,
    val callback: () -> Unit,
    val isVisible: Boolean
) : CardData()
