package app.cards3

import app.cards2.CardData

/**
 * Data needed for a Diagnostics setting pane
 *
 * @param settingStatusImage the resId of the status image
 * @param title the text for the title
 * @param fixItArrowImage the resId of the fix it arrow image
 * @param isSettingOkay whether the setting is okay
 * @param callback the callback of the pane
 */
data class DiagnosticsSettingPaneData(
    val settingStatusImage: Int,
    val title: String,
    val fixItArrowImage: Int,
    val isSettingOkay: Boolean,
    val callback: () -> Unit
) : CardData()
