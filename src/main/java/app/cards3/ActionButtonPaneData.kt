/*
 * Holds what a button pane shows: its title, colour, enabled state, left and right padding, and
 * the action to run.
 */
package app.cards3

import app.cards2.CardData

data class ActionButtonPaneData(
    val title: String,
    val backgroundColourParsedHex: Int,
    val enabled: Boolean,
    val leftPadding: Int,
    val rightPadding: Int,
    val callback: () -> Unit
) : CardData()
