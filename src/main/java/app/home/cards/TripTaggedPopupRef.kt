/*
 * A no-argument callback that asks the HomeView it holds to show the trip-already-tagged popup
 * dialog.
 */
package app.home.cards

class TripTaggedPopupRef(val homeView: HomeView) : () -> Unit {
    fun showTripAlreadyTaggedPopupDialog2() {
        homeView.showTripAlreadyTaggedPopupDialog()
    }

    override fun invoke() {
        showTripAlreadyTaggedPopupDialog2()
    }
}
