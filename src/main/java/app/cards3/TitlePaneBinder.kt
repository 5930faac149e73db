/*
 * Fills a title pane's text, gravity and text appearance from TitlePaneData and tags the root view
 * as a title pane.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R

class TitlePaneBinder(private val context: Context, private var rootView: View) {
	private val titleTextView: TextView = rootView.findViewById(R.id.titlePane_titleTV)

	fun bind(baseData: CardData) {
		// Passing any other CardData type makes this cast throw.
		val data = baseData as TitlePaneData
		titleTextView.text = data.title
		titleTextView.gravity = data.gravity
		titleTextView.setTextAppearance(data.fontStyleId)
		rootView.tag = CardType.TITLE_PANE
	}
}
