package di2;

import android.content.Context;

import app.logging3.InternalLogger;
import app.remotelogging.DatabaseMaintenanceJobSetup;
import app.remotelogging.RemoteLogCleanup;

/**
 * The cleanup depends on the job setup, so whatever supplies configProvider must be resolvable
 * first.
 */
public final class ServiceFactory implements cp.a_2 {
    private final ManagerModule module;
    private final cp.a_2<Context> contextProvider;
    private final cp.a_2<InternalLogger> settingsProvider;
    private final cp.a_2<DatabaseMaintenanceJobSetup> configProvider;

    public ServiceFactory(ManagerModule module, cp.a_2<Context> contextProvider, cp.a_2<InternalLogger> settingsProvider, cp.a_2<DatabaseMaintenanceJobSetup> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    public static ServiceFactory create(ManagerModule module, cp.a_2<Context> contextProvider, cp.a_2<InternalLogger> settingsProvider, cp.a_2<DatabaseMaintenanceJobSetup> configProvider) {
        return new ServiceFactory(module, contextProvider, settingsProvider, configProvider);
    }

    @Override
    public RemoteLogCleanup get() {
        // All three dependencies are fetched fresh on each call, in this order, before the module
        // builds the cleanup; the result goes through do_.b_2.b with the non-null message.
        return do_.b_2.b(this.module.provideRemoteLogCleanup(this.contextProvider.get(), this.settingsProvider.get(), this.configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
