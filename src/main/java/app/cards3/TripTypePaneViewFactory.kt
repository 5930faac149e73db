/*
 * Inflates the trip type pane and fills its icon and label from TripTypePaneData: image, initial
 * selection, id and name. Tapping the icon runs the data's onCLick with the tapped view and then
 * marks the icon selected.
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

class TripTypePaneViewFactory(private val context: Context) : CardViewFactory {

    private val layoutId = LayoutIds.tripTypePane
    private lateinit var view: View

    companion object {
        /**
         * Selection is set after the callback runs, so it overrides any selection change the
         * callback makes to this icon.
         */
        private fun handleTripTypeClick(data: TripTypePaneData, driversLicenseIcon: ImageView, view: View) {
            data.onCLick.invoke(view)
            driversLicenseIcon.isSelected = true
        }
    }

    private fun bindTripTypePane(cardData: CardData) {
        val data = cardData as TripTypePaneData
        val driversLicenseIcon = view.findViewById<ImageView>(ViewIds.tripTypeIcon)
        driversLicenseIcon.setImageResource(data.imageId)
        driversLicenseIcon.isSelected = data.startSelected
        // Replacing the icon's id means later findViewById(ViewIds.tripTypeIcon) lookups on this
        // view will not find it; data.id is used instead.
        driversLicenseIcon.id = data.id
        val driversLicenseLabel = view.findViewById<TextView>(ViewIds.tripTypeLabel)
        driversLicenseLabel.text = data.name
        driversLicenseIcon.setOnClickListener { handleTripTypeClick(data, driversLicenseIcon, it) }
        view.tag = CardType.TRIP_TYPE_PANE
    }

    // Creates a card view using the provided card data
    override fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        view = layoutInflater.inflate(layoutId, null)

        bindTripTypePane(cardData)

        return view
    }
}
