/*
 * A Dagger module that provides the context passed to it; getContext returns the same object for
 * use outside the graph.
 */
package di2;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
