/*
 * Supplies a DatabaseMaintenanceJobSetup built by ManagerModule from a Context and an
 * InternalLogger, each pulled from its own provider.
 */
package di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

import app.logging3.InternalLogger;
import app.remotelogging.DatabaseMaintenanceJobSetup;

public final class ManagerFactory implements Provider<DatabaseMaintenanceJobSetup> {
    private final ManagerModule module;
    private final Provider<Context> contextProvider;

    /**
     * Provides the InternalLogger that is passed as the second argument to provideJobSetup.
     */
    private final Provider<InternalLogger> settingsProvider;

    public ManagerFactory(ManagerModule module, Provider<Context> contextProvider, Provider<InternalLogger> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Equivalent to calling the constructor with the same module and two providers.
     */
    public static ManagerFactory create(ManagerModule module, Provider<Context> contextProvider, Provider<InternalLogger> settingsProvider) {
        return new ManagerFactory(module, contextProvider, settingsProvider);
    }

    @Override
    public DatabaseMaintenanceJobSetup get() {
        // Context and logger are fetched from their providers per call; the job setup is passed
        // through Preconditions.checkNotNull with the non-null message.
        return Preconditions.checkNotNull(this.module.provideJobSetup(this.contextProvider.get(), this.settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
