/*
 * Inflates the icon-change pane layout on each createView call and fills it from
 * IconChangePaneData. It sets the current and new icon images with their captions and an arrow
 * image, and puts a click callback on the new icon. The view field holds the latest inflated
 * layout, and the binding step reads it, so binding must follow inflation.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.LayoutIds
import app.cards2.ViewIds

class IconChangePane(private val activityContext: Context) : CardViewFactory {

    private val layoutId: Int = LayoutIds.iconChangePane

    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater =
            activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null parent leaves the root's layout parameters unapplied until a
        // parent adds the view.
        view = inflater.inflate(layoutId, null)
        bindIconChangeData(cardData)
        return view
    }

    private fun bindIconChangeData(cardData: CardData) {
        // A CardData of any other type throws ClassCastException here.
        val data = cardData as IconChangePaneData
        val currentIconView: ImageView = view.findViewById(ViewIds.iconChangePane_currentIcon)
        currentIconView.setImageDrawable(activityContext.resources.getDrawable(data.currentIconId, null))
        // Each image's tag keeps its drawable resource id, and the root's tag keeps the card type.
        currentIconView.setTag(data.currentIconId)

        val currentIconTextView: TextView = view.findViewById(ViewIds.iconChangePane_currentIconText)
        currentIconTextView.text = data.currentIconText

        val newIconView: ImageView = view.findViewById(ViewIds.iconChangePane_newIcon)
        newIconView.setImageDrawable(activityContext.resources.getDrawable(data.newIconId, null))
        newIconView.setTag(data.newIconId)
        newIconView.setOnClickListener { data.bypassIconSwitchCallback() }

        val arrowImageView: ImageView = view.findViewById(ViewIds.iconChangePane_arrow)
        arrowImageView.setImageDrawable(activityContext.resources.getDrawable(data.arrowImageId, null))
        arrowImageView.setTag(data.arrowImageId)

        val newIconTextView: TextView = view.findViewById(ViewIds.iconChangePane_newIconText)
        newIconTextView.text = data.newIconText

        view.setTag(CardType.ICON_CHANGE_PANE)
    }
}
