/*
 * A Dagger module that keeps the application passed to its constructor for the graph it is
 * installed in.
 */
package di;

import com.selrator.garladex.base.GarlaDexApp;

import dagger.Module;

/**
 * Provides the application to the graphs that need it.
 */
@Module
public class ApplicationModule {
    private final GarlaDexApp application;

    public ApplicationModule(GarlaDexApp application) {
        this.application = application;
    }
}
