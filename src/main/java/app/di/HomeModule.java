package app.di;

import app.home.cards.HomeCardsView;
import dagger.Module;

/**
 * Module of the home screen, bound to its cards view.
 */
@Module
public class HomeModule {
    private final HomeCardsView homeCards;

    public HomeModule(HomeCardsView homeCards) {
        this.homeCards = homeCards;
    }
}
