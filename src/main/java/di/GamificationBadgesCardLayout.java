/*
 * A Dagger module that keeps the splash view and provides a new SplashPresenter bound to it on
 * each request.
 */
package di;

import app.splash.SplashPresenter;
import app.splash.SplashView;
import dagger.Module;
import dagger.Provides;

/**
 * Module of the splash screen, bound to its view.
 */
@Module
public class GamificationBadgesCardLayout {
    private final SplashView view;

    public GamificationBadgesCardLayout(SplashView view) {
        this.view = view;
    }

    @Provides
    public SplashPresenter providePresenter() {
        return new SplashPresenter(view);
    }
}
