/*
 * A Dagger module that holds a SummaryView and a map from card layouts to positions, and provides
 * a SummaryBuilder built from both.
 */
package di;

import java.util.HashMap;

import app.tripdetails.SummaryBuilder;
import app.tripdetails.SummaryView;
import dagger.Module;
import dagger.Provides;

/**
 * Module of the trip summary, bound to its view and the card layout positions.
 */
@Module
public class CardLayoutIdProvider {
    private final SummaryView view;
    private final HashMap<Integer, Integer> cardLayoutToPos;

    public CardLayoutIdProvider(SummaryView view, HashMap<Integer, Integer> cardLayoutToPos) {
        this.view = view;
        this.cardLayoutToPos = cardLayoutToPos;
    }

    @Provides
    public SummaryBuilder provideSummaryBuilder() {
        // Each request gets a new builder that shares the same map instance.
        return new SummaryBuilder(view, cardLayoutToPos);
    }
}
