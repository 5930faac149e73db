/*
 * Supplies the Context held by ContextModule, and returns it without a null check.
 */
package di2;

import javax.inject.Provider;

import android.content.Context;

public final class ContextFactory implements Provider<Context> {
    private final ContextModule module;

    public ContextFactory(ContextModule module) {
        this.module = module;
    }

    public static ContextFactory create(ContextModule module) {
        return new ContextFactory(module);
    }

    @Override
    public Context get() {
        // The module is asked again on every get call.
        return this.module.provideContext();
    }
}
