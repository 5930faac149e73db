/*
 * The Builder needs a GamificationBadgesCardLayout, and build throws IllegalStateException without
 * it. inject then asks that module for a presenter and hands it to the activity through
 * SplashActivityBinder.
 */
package drawer;

import com.selrator.garladex.ui.splash.SplashActivity;

import app.splash.SplashActivityBinder;
import dagger.internal.Preconditions;
import di.GamificationBadgesCardLayout;

/**
 * Gives the splash screen its presenter.
 */
public final class TripComponentBuilder implements TripComponent {
  private final GamificationBadgesCardLayout gamificationBadgesCardLayout;

  private TripComponentBuilder(GamificationBadgesCardLayout gamificationBadgesCardLayout) {
    this.gamificationBadgesCardLayout = gamificationBadgesCardLayout;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplashActivity activity) {
    // The presenter goes in through setDisclaimer. Each inject call takes a fresh providePresenter
    // result, and nothing in this class keeps it.
    SplashActivityBinder.setDisclaimer(activity, gamificationBadgesCardLayout.providePresenter());
  }

  public static final class Builder {
    private GamificationBadgesCardLayout gamificationBadgesCardLayout;

    public Builder gamificationBadgesCardLayout(GamificationBadgesCardLayout module) {
      this.gamificationBadgesCardLayout = Preconditions.checkNotNull(module);
      return this;
    }

    public TripComponent build() {
      Preconditions.checkBuilderRequirement(gamificationBadgesCardLayout, GamificationBadgesCardLayout.class);
      return new TripComponentBuilder(gamificationBadgesCardLayout);
    }
  }
}
