/*
 * A Dagger module that builds a LoggingManager from the application, the internal logger and the
 * maintenance job id, and provides that manager's remote logger.
 */
package di;

import com.selrator.garladex.base.GarlaDexApp;

import app.logging3.InternalLogger;
import app.logging3.LoggingManager;
import app.logging3.RemoteLogger;
import dagger.Module;
import dagger.Provides;

/**
 * Module of remote logging: builds the logging graph for the application, with the given logger for
 * its own messages (none when null).
 */
@Module
public class DiagnosticsSettingCard {
    /** Job id of the remote log database's maintenance job. */
    static final int DB_MAINTENANCE_JOB_ID = 2001;

    private final GarlaDexApp application;
    private final InternalLogger internalLogger;

    public DiagnosticsSettingCard(GarlaDexApp application, InternalLogger internalLogger) {
        this.application = application;
        this.internalLogger = internalLogger;
    }

    @Provides
    public RemoteLogger provideRemoteLogger() {
        // Each call builds a new LoggingManager and keeps only its remoteLogger field. The job id
        // equals ManagerModule.DEFAULT_DB_MAINTENANCE_JOB_ID, so both modules use the same value.
        return new LoggingManager(application, internalLogger, DB_MAINTENANCE_JOB_ID).remoteLogger;
    }
}
