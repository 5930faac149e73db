package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.logs.LogEntryDao;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

/**
 * Takes the database through its provider, so the database is fetched on each get().
 */
public final class LoggingStoreFactory implements Provider<LogEntryDao> {
    private final ServiceModule module;
    private final Provider<RemoteLoggingDatabase> databaseProvider;

    public LoggingStoreFactory(ServiceModule module, Provider<RemoteLoggingDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static LoggingStoreFactory create(ServiceModule module, Provider<RemoteLoggingDatabase> databaseProvider) {
        return new LoggingStoreFactory(module, databaseProvider);
    }

    @Override
    public LogEntryDao get() {
        // Builds the log store from the database provider's current instance; Preconditions.checkNotNull is handed
        // the "Cannot return null" message for a null result.
        return Preconditions.checkNotNull(this.module.provideAppLogs(this.databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
