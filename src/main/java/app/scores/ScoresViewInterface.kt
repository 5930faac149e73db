package app.scores

import app.cards2.CardData

/**
 * Interface for the scores fragment.
 */
interface ScoresViewInterface {
    /**
     * Method show scoring factor.
     */
    fun showScoringFactorSheet(scoringFactor: Int)

    /**
     * Method show cards.
     */
    fun showCards(cardDataList: ArrayList<CardData>)
}
