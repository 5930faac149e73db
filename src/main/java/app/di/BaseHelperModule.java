/*
 * Dagger module; with no scope, each injection gets a new ComponentFactory.
 */
package app.di;

import com.selrator.garladex.base.ComponentFactory;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the factory of the app's object graphs.
 */
@Module
public class BaseHelperModule {
    @Provides
    public ComponentFactory provideComponentFactory() {
        return new ComponentFactory();
    }
}
