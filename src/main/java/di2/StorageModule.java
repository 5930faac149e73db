/*
 * Each request wraps the injected InternalLogger in a new RemoteLogger.
 */
package di2;

import app.logging3.InternalLogger;
import app.logging3.RemoteLogger;
import dagger.Module;
import dagger.Provides;

@Module
public class StorageModule {
    @Provides
    public RemoteLogger provideRemoteLogger(InternalLogger internalLogger) {
        return new RemoteLogger(internalLogger);
    }
}
