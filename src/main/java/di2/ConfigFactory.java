/*
 * Supplies a RemoteLogger by asking StorageModule to build one from an InternalLogger taken from
 * the settings provider.
 */
package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.logging3.InternalLogger;
import app.logging3.RemoteLogger;

public final class ConfigFactory implements Provider<RemoteLogger> {
    private final StorageModule module;
    private final Provider<InternalLogger> settingsProvider;

    public ConfigFactory(StorageModule module, Provider<InternalLogger> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    /**
     * A static alternative to the constructor, taking the same two arguments and doing no other
     * work.
     */
    public static ConfigFactory create(StorageModule module, Provider<InternalLogger> settingsProvider) {
        return new ConfigFactory(module, settingsProvider);
    }

    @Override
    public RemoteLogger get() {
        // The logger comes from its provider on each call; the result goes through Preconditions.checkNotNull with
        // the non-null message.
        return Preconditions.checkNotNull(this.module.provideRemoteLogger(this.settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
