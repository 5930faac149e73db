/*
 * Binds a tappable text link: bind sets its text and colour from StandardLinkPaneData, installs a
 * click listener that invokes the data's callback, and tags the root view with the card type.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class StandardLinkPaneBinder(
        private val context: Context,
        private val view: View
) {
    private val linkTextView: TextView = view.findViewById(ViewIds.standardLinkPane_TV)

    private fun onLinkClick(data: StandardLinkPaneData, view: View) {
        data.callback.invoke()
    }

    fun bind(baseData: CardData) {
        val data = baseData as StandardLinkPaneData
        linkTextView.text = data.text
        linkTextView.setTextColor(data.linkColourParsedHex)
        // The listener captures this data; rebinding replaces it with one for the new data.
        linkTextView.setOnClickListener { onLinkClick(data, it) }
        view.tag = CardType.STANDARD_LINK_PANE
    }
}
