package di2;

import app.logs.LogEntryStore;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

/**
 * Takes the database through its provider, so the database is fetched on each get().
 */
public final class LoggingStoreFactory implements cp.a_2 {
    private final ServiceModule module;
    private final cp.a_2<RemoteLoggingDatabase> databaseProvider;

    public LoggingStoreFactory(ServiceModule module, cp.a_2<RemoteLoggingDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static LoggingStoreFactory create(ServiceModule module, cp.a_2<RemoteLoggingDatabase> databaseProvider) {
        return new LoggingStoreFactory(module, databaseProvider);
    }

    @Override
    public LogEntryStore get() {
        // Builds the log store from the database provider's current instance; do_.b_2.b is handed
        // the "Cannot return null" message for a null result.
        return do_.b_2.b(this.module.provideAppLogs(this.databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
