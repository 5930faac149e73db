/*
 * A two-argument callback that opens the presenter's trip drawer for the given trip id and
 * TripType, passed through unchanged.
 */
package app.home.cards

import com.selrator.garladex.utilities.trips.TripType

class FirstTripTagRef(val presenter: HomeCardPresenter) : (String, TripType) -> Unit {
    fun handleFirstTripTag(tripId: String, tripType: TripType) {
        presenter.openTripDrawer(tripId, tripType)
    }

    override fun invoke(tripId: String, tripType: TripType) {
        handleFirstTripTag(tripId, tripType)
    }
}
