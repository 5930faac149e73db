/*
 * Lets the presenter hand a finished card list to the view that shows the badge drawer.
 */
package gamification.drawer

import app.cards2.CardData

interface GamificationBadgeDrawerViewInterface {
    fun showBadgeCards(cardDataList: ArrayList<CardData>)
}
