/*
 * The presenter uses this contract to drive the trips screen; TripsFragment implements it.
 */
package app.trips

import app.cards2.CardData
import app.cards3.TripListItemPaneData
import com.selrator.garladex.utilities.trips.TripType

interface TripsView {

    /**
     * Refreshes one trip pane inside the body list that is already shown.
     */
    fun showTripItemPane(pTripListItemPaneData: TripListItemPaneData)

    fun showBodyCards(cardDataList: ArrayList<CardData>)

    fun showHeaderCards(cardDataList: ArrayList<CardData>)

    fun showTripBottomSheet(tripId: String, tripType: TripType)

    fun showTaggingTipDialog(onConfirm: Runnable)

    fun showTaggingSuperstarDialog()

    fun setupToolbar()

    fun registerDetailsCallback()


}
