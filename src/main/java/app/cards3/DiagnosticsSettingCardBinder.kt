/*
 * Fills an already inflated diagnostics setting view from a DiagnosticsSettingPaneData. It sets
 * the status icon and title, and when the setting is not okay it also shows an arrow and makes a
 * tap run the data's callback. The three child views are looked up once, when the binder is built,
 * so the view must already contain those ids before construction.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class DiagnosticsSettingCardBinder(
    private val context: Context,
    private val view: View
) {
    private val iconView = view.findViewById<ImageView>(ViewIds.diagnosticsSettingStatusImage)
    private val titleView = view.findViewById<TextView>(ViewIds.diagnosticsSettingTitle)
    private val actionIconView = view.findViewById<ImageView>(ViewIds.diagnosticsSettingFixItArrow)

    private fun onActionClick(settingData: DiagnosticsSettingPaneData, view: View) {
        settingData.callback.invoke()
    }

    fun bind(baseData: CardData) {
        // Any CardData of another type makes this cast throw ClassCastException.
        val settingData = baseData as app.cards3.DiagnosticsSettingPaneData

        val imageId = settingData.settingStatusImage
        // Storing the drawable id as the tag lets the shown image be identified from the view
        // later.
        iconView.tag = imageId
        iconView.setImageDrawable(iconView.context.resources.getDrawable(imageId, null))

        titleView.text = settingData.title

        if (!settingData.isSettingOkay) {
            val arrowImageId = settingData.fixItArrowImage
            actionIconView.tag = arrowImageId
            actionIconView.visibility = View.VISIBLE
            actionIconView.setImageDrawable(actionIconView.context.resources.getDrawable(arrowImageId, null))
            view.setOnClickListener{ onActionClick(settingData, it) }

        } else {
            actionIconView.visibility = View.GONE
        }

        view.tag = CardType.DIAGNOSTICS_SETTING_CARD

    }

}
