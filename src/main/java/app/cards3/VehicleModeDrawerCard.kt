/*
 * Builds the vehicle-mode drawer card. createView inflates the drawer layout, and bindCardData
 * sets the title and fills three table rows with three trip-type panes each. It then tags the root
 * view with VEHICLE_MODE_DRAWER. bindCardData reads the lateinit view, so it runs only after
 * inflation.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.CardViewFactory as CardViewCreator
import app.cards2.LayoutIds
import app.cards2.ViewIds

class VehicleModeDrawerCard(private val context: Context): CardViewFactory {
    private lateinit var view: View
    private val layoutId: Int = LayoutIds.vehicleModeDrawer

    override fun createView(cardData: CardData): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //inflate the correct layout
        view = inflater.inflate(layoutId, null)

        //bind data to the cardview
        bindCardData(cardData)

        return view
    }

    private fun bindCardData(cardData: CardData) {
        // Throws ClassCastException for any other CardData subtype.
        val cardVal = cardData as VehicleModeDrawerData

        //set the title
        view.findViewById<TextView>(ViewIds.vehicleModeTitle).text = cardVal.title

        //find the row/views
        val row1: ViewGroup = view.findViewById<TableRow>(ViewIds.tripTypesRow1)
        val row2: ViewGroup = view.findViewById<TableRow>(ViewIds.tripTypesRow2)
        val row3: ViewGroup = view.findViewById<TableRow>(ViewIds.tripTypesRow3)

        //add the TripTypes into the row/table
        val row1Trips: ArrayList<TripTypePaneData> = arrayListOf(cardVal.driverTripType, cardVal.passengerTripType, cardVal.trainTripType)
        // The nine trip types fill the rows left to right in this order: driver, passenger, train;
        // then bus, bicycle, motorcycle; then boat, airplane, other.
        row1Trips.forEach {
           // addView appends, so each pane lands after any children the layout already gives the
           // row; a new creator makes each pane.
           row1.addView(CardViewCreator(context).createCardView(CardType.TRIP_TYPE_PANE, it))
        }

        //add the TripTypes into the row/table
        val row2Trips: ArrayList<TripTypePaneData> = arrayListOf(cardVal.busTripType, cardVal.bicycleTripType, cardVal.motorcycleTripType)
        row2Trips.forEach {
           row2.addView(CardViewCreator(context).createCardView(CardType.TRIP_TYPE_PANE, it))
        }

        //add the TripTypes into the row/table
        val row3Trips: ArrayList<TripTypePaneData> = arrayListOf(cardVal.boatTripType, cardVal.airplaneTripType, cardVal.otherTripType)
        row3Trips.forEach {
           // Because the view is freshly inflated on every createView call, the rows never hold
           // panes from an earlier binding.
           row3.addView(CardViewCreator(context).createCardView(CardType.TRIP_TYPE_PANE, it))
        }

        //set the tag for the base View
        view.tag = CardType.VEHICLE_MODE_DRAWER
    }
}
