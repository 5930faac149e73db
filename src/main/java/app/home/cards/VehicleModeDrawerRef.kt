/*
 * A two-argument callback that passes a trip id and TripType, unchanged, to the presenter's
 * showTaggingTip through openVehicleModeDrawer.
 */
package app.home.cards

import com.selrator.garladex.utilities.trips.TripType

class VehicleModeDrawerRef(val presenter: HomeCardPresenter) : (String, TripType) -> Unit {
    fun openVehicleModeDrawer(tripId: String, tripType: TripType) {
        presenter.showTaggingTip(tripId, tripType)
    }

    override fun invoke(tripId: String, tripType: TripType) {
        openVehicleModeDrawer(tripId, tripType)
    }
}
