/*
 * Fills an already inflated welcome view from WelcomeContentPaneData. The title and body get the
 * same text colour, and the root is tagged as a welcome content pane.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

/**
 * A class that puts the data of this type of pane in its already inflated view
 */
class WelcomeContentCardBinder (
    private val context: Context,
    private val view: View
) {

    private val titleView = view.findViewById<TextView>(ViewIds.welcomeTitle)
    private val bodyView = view.findViewById<TextView>(ViewIds.welcomeBody)

    fun bind(baseData: CardData) {
        // Any CardData of another type makes this cast throw ClassCastException.
        val welcomeData = baseData as app.cards3.WelcomeContentPaneData
        titleView.text = welcomeData.title
        titleView.setTextColor(welcomeData.textColourParsedHex)
        // The colour is also stored as each text view's tag, so it can be read back from the view.
        titleView.tag = welcomeData.textColourParsedHex
        bodyView.text = welcomeData.body
        bodyView.setTextColor(welcomeData.textColourParsedHex)
        bodyView.tag = welcomeData.textColourParsedHex
        view.tag = CardType.WELCOME_CONTENT_PANE
    }

}
