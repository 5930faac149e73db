/*
 * Callbacks the presenter uses to drive the badges screen.
 */
package app.gamification.ui

import app.cards2.CardData

interface BadgesView {
    fun showBadgeDetail(badgeId: Int)

    fun showBadgeCards(cardDataList: ArrayList<CardData>)

    fun dismissBadgeEarnedCard()

}
