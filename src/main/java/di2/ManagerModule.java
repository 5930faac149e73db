/*
 * Provides the maintenance job setup with this module's job id, then the log cleanup built from
 * that setup. The context and logger come from the graph.
 */
package di2;

import android.content.Context;

import app.logging3.InternalLogger;
import app.remotelogging.DatabaseMaintenanceJobSetup;
import app.remotelogging.RemoteLogCleanup;
import dagger.Module;
import dagger.Provides;

/**
 * The database maintenance, scheduled under the given job id.
 */
@Module
public class ManagerModule {
    private final int dbMaintenanceJobNumber;

    /** Job id of the maintenance job when none is given. */
    public static final int DEFAULT_DB_MAINTENANCE_JOB_ID = 2001;

    public ManagerModule() {
        // The no-argument form uses the default id, which equals DiagnosticsSettingCard's job id.
        this(DEFAULT_DB_MAINTENANCE_JOB_ID);
    }

    public ManagerModule(int dbMaintenanceJobNumber) {
        this.dbMaintenanceJobNumber = dbMaintenanceJobNumber;
    }

    @Provides
    public DatabaseMaintenanceJobSetup provideJobSetup(Context context, InternalLogger internalLogger) {
        return new DatabaseMaintenanceJobSetup(context, internalLogger, dbMaintenanceJobNumber);
    }

    @Provides
    public RemoteLogCleanup provideRemoteLogCleanup(Context context, InternalLogger internalLogger, DatabaseMaintenanceJobSetup jobSetup) {
        return new RemoteLogCleanup(context, internalLogger, jobSetup);
    }
}
