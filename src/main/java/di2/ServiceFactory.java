/*
 * Supplies a RemoteLogCleanup built by ManagerModule from a Context, an InternalLogger and a
 * DatabaseMaintenanceJobSetup. The job setup can come from a provider such as ManagerFactory, so
 * each get may build a fresh setup before building the cleanup.
 */
package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

import app.logging3.InternalLogger;
import app.remotelogging.DatabaseMaintenanceJobSetup;
import app.remotelogging.RemoteLogCleanup;

public final class ServiceFactory implements Provider<RemoteLogCleanup> {
    private final ManagerModule module;
    private final Provider<Context> contextProvider;
    private final Provider<InternalLogger> settingsProvider;
    /**
     * Provides the job setup passed as the third argument to provideRemoteLogCleanup.
     */
    private final Provider<DatabaseMaintenanceJobSetup> configProvider;

    public ServiceFactory(ManagerModule module, Provider<Context> contextProvider, Provider<InternalLogger> settingsProvider, Provider<DatabaseMaintenanceJobSetup> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    /**
     * Equivalent to calling the constructor with the module and the three providers in the same
     * order.
     */
    public static ServiceFactory create(ManagerModule module, Provider<Context> contextProvider, Provider<InternalLogger> settingsProvider, Provider<DatabaseMaintenanceJobSetup> configProvider) {
        return new ServiceFactory(module, contextProvider, settingsProvider, configProvider);
    }

    @Override
    public RemoteLogCleanup get() {
        // All three dependencies are fetched fresh on each call, in this order, before the module
        // builds the cleanup; the result goes through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(this.module.provideRemoteLogCleanup(this.contextProvider.get(), this.settingsProvider.get(), this.configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
