/*
 * Dagger cannot build the home view itself, so the module is constructed with it and hands it to
 * the presenter together with newly built helpers.
 */
package app.di;

import app.analytics.events.HomeEvents;
import app.badges.BadgeManager;
import app.database2.TripRepository;
import app.format.HtmlConverter;
import app.home.cards.HomeCardPresenter;
import app.home.cards.HomeView;
import app.messaging.RewardReporter;
import app.prefs.AppPreferences;
import app.remotelogging2.LoggingServiceClient;
import app.routeutil.TripDataManager;
import app.streaks.DistractedDrivingChallenge;
import app.streaks.StreakNotifier;
import app.streaks.StreakTracker;
import com.selrator.garladex.model.CalendarHelper;
import dagger.Module;
import dagger.Provides;

/**
 * Module of the home screen, bound to its cards view.
 */
@Module
public class HomeModule {
    private final HomeView homeCards;

    public HomeModule(HomeView homeCards) {
        this.homeCards = homeCards;
    }

    @Provides
    public HomeCardPresenter provideHomeCardPresenter() {
        // One repository instance goes to both the presenter and StreakTracker, so both read the
        // same trips.
        TripRepository trips = TripRepository.getInstance();
        // Unscoped, so each injection builds a new presenter and new helpers; only the repository
        // and the trip data manager come from their own getInstance.
        return new HomeCardPresenter(homeCards, trips, new CalendarHelper(), AppPreferences.INSTANCE,
                new LoggingServiceClient(), new HtmlConverter(), new HomeEvents(), new DistractedDrivingChallenge(),
                TripDataManager.getInstance(), new BadgeManager(), new StreakTracker(trips),
                new StreakNotifier(new RewardReporter()));
    }
}
