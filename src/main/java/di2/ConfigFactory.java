package di2;

import app.logging3.InternalLogger;
import app.logging3.RemoteLogger;

/**
 * Builds the RemoteLogger on top of an InternalLogger.
 */
public final class ConfigFactory implements cp.a_2 {
    private final StorageModule module;
    private final cp.a_2<InternalLogger> settingsProvider;

    public ConfigFactory(StorageModule module, cp.a_2<InternalLogger> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static ConfigFactory create(StorageModule module, cp.a_2<InternalLogger> settingsProvider) {
        return new ConfigFactory(module, settingsProvider);
    }

    @Override
    public RemoteLogger get() {
        // The logger comes from its provider on each call; the result goes through do_.b_2.b with
        // the non-null message.
        return do_.b_2.b(this.module.provideRemoteLogger(this.settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
