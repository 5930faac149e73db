/*
 * Holds the texts and drawable resource id shown on a badge drawer card.
 */
package app.cards3

import app.cards2.CardData

data class BadgeDrawerCardData(val title: String, val subtitle: String, val imageId: Int, val body: String):
    CardData()
