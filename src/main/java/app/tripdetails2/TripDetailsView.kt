/*
 * Lists the UI operations the trip-details presenter can call on its screen. They add or update
 * trip-detail, map and no-map cards, open or close the event-info drawer, select an event on the
 * map, show the trip-end-reason and trip-type pickers, and broadcast a trip. TripDetailsFragment
 * implements every member, and leaves the two tagging dialog methods empty.
 */
package app.tripdetails2

import app.cards3.EventInfoDrawerViewData
import app.cards3.MapViewData
import app.cards3.NoMapCardData
import app.cards3.TripDetailsFooterViewData
import app.cards3.TripDetailsHeaderViewData
import com.selrator.cardcreator.models.EventInformation
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType

interface TripDetailsView {
    fun showNoMapCard(noMapCardData: NoMapCardData)
    fun addTripDetails(
        tripDetailsFooterViewData: TripDetailsFooterViewData,
        tripDetailsHeaderViewData: TripDetailsHeaderViewData
    )

    /**
     * The add methods append new cards, while updateTripDetails and updateNoMapCards replace cards
     * already shown.
     */
    fun addMapCard(mapData: MapViewData)
    fun updateTripDetails(
        tripDetailsFooterViewData: TripDetailsFooterViewData,
        tripDetailsHeaderViewData: TripDetailsHeaderViewData
    )

    fun updateNoMapCards(noMapCardData: NoMapCardData)
    fun showEventInfoDrawer(eventInfoDrawerViewData: EventInfoDrawerViewData)
    fun showMapData(mapData: MapViewData)
    fun hideEventInfoDrawer()
    fun broadcastTripResponse(trip: Trip)
    fun showEventInfo(eventInformation: EventInformation)
    fun showTripEndReason(tripEndReasonCode: Int, minBatteryLevel: Int)
    fun showTripTypePicker(tripId: String, tripType: TripType)
    fun showTaggingTipDialog(onConfirm: Runnable)
    fun showTaggingSuperstarDialog()
}
