/*
 * The Builder stores a required TripDetailsModule, and build throws IllegalStateException without
 * it. inject then sets the module's presenter on the fragment through PresenterBinder.
 */
package drawer;

import dagger.internal.Preconditions;

import app.tripdetails.PresenterBinder;
import app.tripdetails.TripDetailsFragment2;
import di.TripDetailsModule;

/**
 * Builds the TripDetailsComponent from its modules; each module must be set before build.
 */
public final class TripDetailsComponentBuilder implements TripDetailsComponent {
  private final TripDetailsModule tripDetailsModule;

  private TripDetailsComponentBuilder(TripDetailsModule tripDetailsModule) {
    this.tripDetailsModule = tripDetailsModule;
  }

  @Override
  public void inject(TripDetailsFragment2 fragment) {
    // Asks the module for a presenter on every call, so reinjecting a recreated fragment gives it
    // whatever providePresenter returns then.
    PresenterBinder.setPresenter(fragment, tripDetailsModule.providePresenter());
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private TripDetailsModule tripDetailsModule;

    public Builder tripDetailsModule(TripDetailsModule module) {
      this.tripDetailsModule = Preconditions.checkNotNull(module);
      return this;
    }

    public TripDetailsComponent build() {
      Preconditions.checkBuilderRequirement(tripDetailsModule, TripDetailsModule.class);
      return new TripDetailsComponentBuilder(tripDetailsModule);
    }
  }
}
