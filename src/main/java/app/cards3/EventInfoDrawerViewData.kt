/*
 * Card data holding the drawer's text, drawable ids and close callback, which
 * EventInfoDrawerFactory binds.
 */
package app.cards3

import app.cards2.CardData

data class EventInfoDrawerViewData(
    val title: String,
    val bodyText: String,
    val infoBarText: String,
    val tabImageId: Int,
    val closeButtonImageId: Int,
    val closeButtonCallback: () -> Unit): CardData()
