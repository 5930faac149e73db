/*
 * A Dagger module that keeps one trip's view and id and provides a presenter for them.
 */
package di;

import app.tripdetails.TripDetailsPresenter;
import app.tripdetails.TripDetailsView;
import dagger.Module;
import dagger.Provides;

/**
 * Module of one trip's details screen, bound to its view and trip id.
 */
@Module
public class TripDetailsModule {
    private final TripDetailsView tripDetailsView;
    private final String tripID;

    public TripDetailsModule(TripDetailsView tripDetailsView, String tripID) {
        this.tripDetailsView = tripDetailsView;
        this.tripID = tripID;
    }

    @Provides
    public TripDetailsPresenter providePresenter() {
        // Each request gets a new presenter, always for the trip id fixed at construction.
        return new TripDetailsPresenter(tripDetailsView, tripID);
    }
}
