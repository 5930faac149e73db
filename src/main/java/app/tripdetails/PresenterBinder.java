package app.tripdetails;

public final class PresenterBinder {
    /**
     * Assigns the injected presenter onto the map fragment.
     */
    public static void setPresenter(TripDetailsMapFragment tripDetailsMapFragment, TripDetailsPresenter tripDetailsPresenter) {
        tripDetailsMapFragment.tripDetailsPresenter = tripDetailsPresenter;
    }
}
