package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.logs.LogEntryDao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import logstore.LogEntryStore;

/**
 * Builds the LogEntryStore from the log DAO and the database it runs on.
 */
public final class UploadManagerFactory implements Provider<LogEntryStore> {
    private final ServiceModule module;
    private final Provider<LogEntryDao> configProvider;
    private final Provider<SupportSQLiteDatabase> daoProvider;

    public UploadManagerFactory(ServiceModule module, Provider<LogEntryDao> configProvider, Provider<SupportSQLiteDatabase> daoProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.daoProvider = daoProvider;
    }

    public static UploadManagerFactory create(ServiceModule module, Provider<LogEntryDao> configProvider, Provider<SupportSQLiteDatabase> daoProvider) {
        return new UploadManagerFactory(module, configProvider, daoProvider);
    }

    @Override
    public LogEntryStore get() {

        // The log store and dao are fetched from their providers on every call; the result is
        // passed through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(this.module.provideLogStore(this.configProvider.get(), this.daoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
