/*
 * Holds the title and nine trip-type panes shown in the vehicle-mode drawer, one TripTypePaneData
 * per mode, from driver to other.
 */
package app.cards3

import app.cards2.CardData

data class VehicleModeDrawerData(
    val title: String,
    val driverTripType: TripTypePaneData,
    val passengerTripType: TripTypePaneData,
    val trainTripType: TripTypePaneData,
    val busTripType: TripTypePaneData,
    val bicycleTripType: TripTypePaneData,
    val motorcycleTripType: TripTypePaneData,
    val boatTripType: TripTypePaneData,
    val airplaneTripType: TripTypePaneData,
    val otherTripType: TripTypePaneData
) : CardData()
