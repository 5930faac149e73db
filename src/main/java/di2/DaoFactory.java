package di2;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

import dao.RemoteLogDao;

public final class DaoFactory implements cp.a_2 {
    private final ServiceModule module;
    private final cp.a_2<RemoteLoggingDatabase> databaseProvider;

    public DaoFactory(ServiceModule module, cp.a_2<RemoteLoggingDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DaoFactory create(ServiceModule module, cp.a_2<RemoteLoggingDatabase> databaseProvider) {
        return new DaoFactory(module, databaseProvider);
    }

    @Override
    public RemoteLogDao get() {
        // Asks the module for the dao of the database fetched on this call; the result goes
        // through do_.b_2.b with the non-null message.
        return do_.b_2.b(this.module.provideDao(this.databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
