/*
 * Contract the presenter uses to show cards and forward taps.
 */
package app.diagnostics

import app.cards2.CardData

interface AppDiagnosticsView {

    fun showCards(cardDataList: ArrayList<CardData>)

    fun onSettingSelected(screenType: Int)
}
