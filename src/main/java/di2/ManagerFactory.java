package di2;

import android.content.Context;

import app.logging3.InternalLogger;
import app.remotelogging.DatabaseMaintenanceJobSetup;

/**
 * Builds the DatabaseMaintenanceJobSetup that ServiceFactory takes as input.
 */
public final class ManagerFactory implements cp.a_2 {
    private final ManagerModule module;
    private final cp.a_2<Context> contextProvider;

    private final cp.a_2<InternalLogger> settingsProvider;

    public ManagerFactory(ManagerModule module, cp.a_2<Context> contextProvider, cp.a_2<InternalLogger> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ManagerFactory create(ManagerModule module, cp.a_2<Context> contextProvider, cp.a_2<InternalLogger> settingsProvider) {
        return new ManagerFactory(module, contextProvider, settingsProvider);
    }

    @Override
    public DatabaseMaintenanceJobSetup get() {
        // Context and logger are fetched from their providers per call; the job setup is passed
        // through do_.b_2.b with the non-null message.
        return do_.b_2.b(this.module.provideJobSetup(this.contextProvider.get(), this.settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
