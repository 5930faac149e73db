/*
 * Builds the event info drawer card. createView inflates the drawer layout with no parent and
 * stores it in the view field, then bindData casts the card data to EventInfoDrawerViewData and
 * fills the tab image, close button, title, body and info bar. bindData reads the view field, so
 * it must run only after inflation. A close button click runs the data's closeButtonCallback.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R

class EventInfoDrawerFactory(private val activityContext: Context): CardViewFactory {
    /**
     * Reading this before createView has run throws UninitializedPropertyAccessException; each
     * createView call replaces it.
     */
    private lateinit var view: View
    private val layoutId = R.layout.eventInfoDrawer

    private fun bindData(data: CardData) {
        // Any CardData that is not EventInfoDrawerViewData makes this cast throw
        // ClassCastException.
        val eventInfoDrawerData = data as EventInfoDrawerViewData
        val tabView = view.findViewById<ImageView>(R.id.eventInfoDrawer_tabImage)
        tabView.setImageDrawable(activityContext.resources.getDrawable(eventInfoDrawerData.tabImageId, null))
        tabView.setTag(eventInfoDrawerData.tabImageId)
        val closeButton = view.findViewById<ImageView>(R.id.eventInfoDrawer_closeBtn)
        closeButton.setImageDrawable(activityContext.resources.getDrawable(eventInfoDrawerData.closeButtonImageId, null))
        closeButton.setOnClickListener {
            invokeCloseCallback(eventInfoDrawerData, it)
        }
        closeButton.setTag(eventInfoDrawerData.closeButtonImageId)
        val title = view.findViewById<TextView>(R.id.eventInfoDrawer_titleTV)
        title.text = eventInfoDrawerData.title
        val body = view.findViewById<TextView>(R.id.eventInfoDrawer_bodyTV)
        body.text = eventInfoDrawerData.bodyText
        val infoBar = view.findViewById<TextView>(R.id.eventInfoDrawer_infoBarTV)
        // Empty or whitespace-only text hides the bar as INVISIBLE, so it still takes up layout
        // space. Otherwise the bar is shown with the text.
        if (eventInfoDrawerData.infoBarText.isNotBlank()) {
            infoBar.isVisible = true
            infoBar.text = eventInfoDrawerData.infoBarText
        }
        else {
            infoBar.isInvisible = true
        }
        // Tags the root view with its card type.
        view.tag = CardType.EVENT_INFO_DRAWER_VIEW
    }

    private fun invokeCloseCallback(data: EventInfoDrawerViewData, view: View) {
        data.closeButtonCallback()
    }

    override fun createView(cardData: CardData): View {
        view = (activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutId, null)
        bindData(cardData)
        return view
    }
}
