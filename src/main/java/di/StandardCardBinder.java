/*
 * A Dagger module that keeps the debug view it was given at construction.
 */
package di;

import app.accessor.DebugView;
import dagger.Module;

/**
 * Module of the debug screen, bound to its view.
 */
@Module
public class StandardCardBinder {
    private final DebugView debugView;

    public StandardCardBinder(DebugView debugView) {
        this.debugView = debugView;
    }
}
