/*
 * Callbacks the welcome presenter uses to show card sections and open the terms screen.
 */
package ui.welcome

import app.cards2.CardData

interface WelcomeView {
    fun showHeaderCards(cardDataList: ArrayList<CardData>)
    fun showBodyCards(cardDataList: ArrayList<CardData>)
    fun showFooterCards(cardDataList: ArrayList<CardData>)
    fun navigateToTerms()
}
