/*
 * Decides what tapping a trip's tag control does, only by invoking caller-supplied callbacks. With
 * vehicle mode enabled, the drawer always opens. Otherwise routeTagForTripType chooses by trip
 * type and by whether the tag-once popup was seen.
 */
package vehiclemode

import com.selrator.garladex.utilities.trips.TripType

class VehicleModeSheetLauncher {

    fun routeTripTagging(
        vehicleModeEnabled: Boolean,
        tripId: String,
        tripType: TripType,
        userHasSeenTagOncePopupDialog: Boolean,
        onTripAlreadyTagged: () -> Unit,
        onTripToBeTaggedForTheFirstTime: (String, TripType) -> Unit,
        openDrawer: (String, TripType) -> Unit
    ) {
        if (vehicleModeEnabled)
            openDrawer(tripId, tripType)
        else
            routeTagForTripType(
                tripId,
                tripType,
                userHasSeenTagOncePopupDialog,
                onTripAlreadyTagged,
                onTripToBeTaggedForTheFirstTime,
                openDrawer
            )
    }

    fun routeTagForTripType(
        tripId: String,
        tripType: TripType,
        userHasSeenTagOncePopupDialog: Boolean,
        onTripAlreadyTagged: () -> Unit,
        onTripToBeTaggedForTheFirstTime: (String, TripType) -> Unit,
        openDrawer: (String, TripType) -> Unit
    ) {
        // Only DRIVING trips can reach the drawer here. DRIVING with the popup seen opens it,
        // DRIVING without it gets the first-time callback, and BUS or any other type gets
        // onTripAlreadyTagged.
        when (tripType) {
            TripType.DRIVING -> {
                if (userHasSeenTagOncePopupDialog)
                    openDrawer(tripId, tripType)
                else
                    onTripToBeTaggedForTheFirstTime(tripId, tripType)
            }
            else -> {
                onTripAlreadyTagged()
            }

        }
    }
}
