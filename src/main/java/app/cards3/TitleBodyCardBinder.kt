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
class TitleBodyCardBinder (
    private val context: Context,
    private val view: View
) {

    /**
     * Views are looked up once at construction, so the view must already hold these ids.
     */
    private val titleView = view.findViewById<TextView>(ViewIds.titleBodyTitle)
    private val bodyView = view.findViewById<TextView>(ViewIds.titleBodyBody)

    fun bind(baseData: CardData) {
        // The cast throws when given data of any other type.
        val titleBodyData = baseData as app.cards3.HistoryCardItem
        titleView.text = titleBodyData.title
        bodyView.text = titleBodyData.descriptionText
        // The view tag records the pane type, not any data value.
        view.tag = CardType.TITLE_BODY_PANE
    }
}
