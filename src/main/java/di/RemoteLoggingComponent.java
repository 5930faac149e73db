/*
 * Declares four injection methods, for the remote logger, the maintenance job service, the logging
 * manager and the log database cleaner. Each fills that object's members from the graph.
 */
package di;

import com.selrator.remotelogging.maintenance.DatabaseMaintenanceJobService;

import app.logging3.LoggingManager;
import app.logging3.RemoteLogger;
import app.remotelogging.RemoteLogDbCleaner;

/**
 * Object graph of remote logging: the database, its store and the objects injected from them.
 */
public interface RemoteLoggingComponent {
  void injectUploaderComponent(RemoteLogger instance);

  void injectMaintenanceComponent(DatabaseMaintenanceJobService instance);

  void injectWorkerComponent(LoggingManager worker);

  void injectSyncComponent(RemoteLogDbCleaner instance);
}
