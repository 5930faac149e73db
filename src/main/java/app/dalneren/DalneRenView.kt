/*
 * Callbacks the presenter uses: show cards, open FAQ link, report cleared flags.
 */
package app.dalneren

import app.cards2.CardData

interface DalneRenView {
    fun showCards(cardDataList: ArrayList<CardData>)
    fun openFaqLink(url: String?)
    fun onRewardFlagsCleared()
}
