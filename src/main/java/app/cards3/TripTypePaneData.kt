/*
 * Describes one selectable trip-type option and its click handler.
 */
package app.cards3

import android.view.View
import app.cards2.CardData

data class TripTypePaneData(
    val id: Int,
    val name: String,
    val imageId: Int,
    val startSelected: Boolean,
    val onCLick: (View) -> Unit
) : CardData()
