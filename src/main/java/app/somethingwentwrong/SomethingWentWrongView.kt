/*
 * The presenter fills the two card lists, dismisses the screen, or sends the user to one of four
 * system settings pages.
 */
package app.somethingwentwrong

import app.cards2.CardData

/**
 * The screen that SomethingWentWrongPresenter drives: one issue's explanation and its fix button.
 */
interface SomethingWentWrongView {
    fun showViewsData(paneList: ArrayList<CardData>, buttonList: ArrayList<CardData>)
    fun closeScreen()
    fun openLocationSettings()
    fun openAppSettings()
    fun openInternalStorageSettings()
    fun openGooglePlayServicesSettings()
}
