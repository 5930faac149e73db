/*
 * Receives the presenter's built card list so the screen can display it.
 */
package app.eventinfo

import app.cards2.CardData

interface EventInformationView {
    fun showCards(cardDataList: java.util.ArrayList<CardData>)
}
