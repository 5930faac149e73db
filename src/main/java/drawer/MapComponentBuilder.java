/*
 * The Builder stores a non-null CardLayoutIdProvider, and build refuses to go on without it.
 * injectFragment then asks that provider for a summary builder and sets it on the fragment through
 * SummaryBuilderBinder.
 */
package drawer;

import dagger.internal.Preconditions;

import app.tripdetails.SummaryBuilderBinder;
import app.tripdetails.TripDetailsFragment;
import di.CardLayoutIdProvider;

/**
 * Builds the MapComponent from its modules; each module must be set before build.
 */
public final class MapComponentBuilder implements MapComponent {
  private final CardLayoutIdProvider cardLayoutIdProvider;

  private MapComponentBuilder(CardLayoutIdProvider cardLayoutIdProvider) {
    this.cardLayoutIdProvider = cardLayoutIdProvider;
  }

  @Override
  public void injectFragment(TripDetailsFragment fragment) {
    // Calls the provider on every injection, because this class keeps no summary builder of its
    // own. A recreated fragment gets whatever the provider returns at that moment.
    SummaryBuilderBinder.setSummaryBuilder(fragment, cardLayoutIdProvider.provideSummaryBuilder());
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CardLayoutIdProvider cardLayoutIdProvider;

    public Builder cardLayoutIdProvider(CardLayoutIdProvider module) {
      this.cardLayoutIdProvider = Preconditions.checkNotNull(module);
      return this;
    }

    public MapComponent build() {
      Preconditions.checkBuilderRequirement(cardLayoutIdProvider, CardLayoutIdProvider.class);
      return new MapComponentBuilder(cardLayoutIdProvider);
    }
  }
}
