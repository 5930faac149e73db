/*
 * Supplies the InternalLogger created by ConfigModule, with no null check on the result.
 */
package di2;

import javax.inject.Provider;

import app.logging3.InternalLogger;

public final class SettingsFactory implements Provider<InternalLogger> {

    private final ConfigModule module;

    public SettingsFactory(ConfigModule module) {
        this.module = module;
    }

    public static SettingsFactory create(ConfigModule module) {
        return new SettingsFactory(module);
    }

    @Override
    public InternalLogger get() {
        // Each call asks the module again.
        return this.module.provideInternalLogger();
    }

}
