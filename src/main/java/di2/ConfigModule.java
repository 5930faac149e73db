/*
 * Holds the logger given at construction and provides it unchanged, null included, to whatever in
 * the graph needs an InternalLogger.
 */
package di2;

import app.logging3.InternalLogger;
import dagger.Module;
import dagger.Provides;

/**
 * Gives the remote logging components the logger for their own messages (none when null).
 */
@Module
public class ConfigModule {
    private final InternalLogger internalLogger;

    public ConfigModule(InternalLogger internalLogger) {
        this.internalLogger = internalLogger;
    }

    @Provides
    public InternalLogger provideInternalLogger() {
        return internalLogger;
    }
}
