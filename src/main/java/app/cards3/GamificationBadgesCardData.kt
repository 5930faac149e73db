/*
 * Card data for a badges card: heading, body and link text, a callback for the link, and the list
 * of badges to show.
 */
package app.cards3

import app.cards2.CardData
import java.util.ArrayList

data class GamificationBadgesCardData(val isVisible: Boolean,
                                      val heading: String,
                                      val link: String,
                                      val body: String,
                      val linkCallback: () -> Unit,
                                      val badges: ArrayList<GamificationBadgeData>) : CardData() {
}
