/*
 * Fills an action-button pane's existing view from its data: button text, a flat background
 * colour, click callback, enabled state and side padding. It then tags the view with its card
 * type.
 */
package app.cards3

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class ActionButtonPane2(private val context: Context, private var view: View) {

    private val actionButton: Button = view.findViewById(ViewIds.actionButtonPane_actionBtn)

    fun bind(baseData: CardData) {
        val data = baseData as ActionButtonPaneData
        actionButton.text = data.title
        // mutate() keeps the filter off other views sharing this background; SRC replaces each
        // pixel with the colour, alpha included.
        actionButton.getBackground().mutate().setColorFilter(
            PorterDuffColorFilter(
                data.backgroundColourParsedHex,
                PorterDuff.Mode.SRC
            )
        )
        actionButton.setOnClickListener { data.callback()}
        actionButton.isEnabled = data.enabled

        view.setPadding(
            data.leftPadding, view.paddingTop,
            data.rightPadding, view.paddingBottom
        )

        view.setTag(CardType.ACTION_BUTTON_PANE)
    }
}
