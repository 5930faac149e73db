package di2;

import android.content.Context;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

public final class DatabaseFactory implements cp.a_2 {
    private final ServiceModule module;
    private final cp.a_2<Context> contextProvider;

    public DatabaseFactory(ServiceModule module, cp.a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseFactory create(ServiceModule module, cp.a_2<Context> contextProvider) {
        return new DatabaseFactory(module, contextProvider);
    }

    @Override
    public RemoteLoggingDatabase get() {
        // The context is fetched from its provider on each call; the module's database goes
        // through do_.b_2.b with the non-null message.
        return do_.b_2.b(this.module.provideRemoteLoggingDatabase(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
