/*
 * Gives a TripDetailsFragment2 its presenter by assigning the fragment's tripDetailsPresenter
 * field directly.
 */
package app.tripdetails;

public final class PresenterBinder {
    public static void setPresenter(TripDetailsFragment2 tripDetailsMapFragment, TripDetailsPresenter tripDetailsPresenter) {
        tripDetailsMapFragment.tripDetailsPresenter = tripDetailsPresenter;
    }
}
