package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

public final class DatabaseFactory implements Provider<RemoteLoggingDatabase> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public DatabaseFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseFactory create(ServiceModule module, Provider<Context> contextProvider) {
        return new DatabaseFactory(module, contextProvider);
    }

    @Override
    public RemoteLoggingDatabase get() {
        // The context is fetched from its provider on each call; the module's database goes
        // through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(this.module.provideRemoteLoggingDatabase(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
