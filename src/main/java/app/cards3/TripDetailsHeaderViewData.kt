/*
 * Card data for a trip details header: texts, back and forward flags with image ids, a background
 * colour, and callbacks that can be reassigned.
 */
package app.cards3

import app.cards2.CardData

data class TripDetailsHeaderViewData(
    val title: String,
    val subtitle: String,
    val backEnabled: Boolean,
    val backImageId: Int,
    val forwardEnabled: Boolean,
    val forwardImageId: Int,
    val backgroundColor: Int,
    var backCallback: () -> Unit,
    var forwardCallback: () -> Unit
) : CardData()
