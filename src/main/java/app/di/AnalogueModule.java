/*
 * Dagger calls the provider below whenever a recorder is injected.
 */
package app.di;

import com.selrator.garladex.base.GarlaDexApp;

import app.analytics.events.StreaksEvents;
import app.binding.StreaksAnalogueRecorder;
import dagger.Module;
import dagger.Provides;

/**
 * Module of the card details drawer's analytics.
 */
@Module
public class AnalogueModule {
    /**
     * Unscoped, so every injection builds a new recorder over the app's shared feedbackManager.
     */
    @Provides
    public StreaksAnalogueRecorder provideRecorder() {
        return new StreaksAnalogueRecorder(new StreaksEvents(GarlaDexApp.feedbackManager));
    }
}
