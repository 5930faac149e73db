package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DaoFactory implements Provider<SupportSQLiteDatabase> {
    private final ServiceModule module;
    private final Provider<RemoteLoggingDatabase> databaseProvider;

    public DaoFactory(ServiceModule module, Provider<RemoteLoggingDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DaoFactory create(ServiceModule module, Provider<RemoteLoggingDatabase> databaseProvider) {
        return new DaoFactory(module, databaseProvider);
    }

    @Override
    public SupportSQLiteDatabase get() {
        // Asks the module for the dao of the database fetched on this call; the result goes
        // through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(this.module.provideDao(this.databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
