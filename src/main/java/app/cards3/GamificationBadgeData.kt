/*
 * Carries a badge card's drawable id, content description, title, body and a callback taking an
 * Int.
 */
package app.cards3

import app.cards2.CardData

data class GamificationBadgeData(val imageId: Int,
                                 val imageContentDescription: String,
                                 val title: String,
                                 val body: String,
                                 val badgeCallback: (Int) -> Unit):
    CardData()
