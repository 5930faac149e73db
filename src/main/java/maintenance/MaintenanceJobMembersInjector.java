/*
 * Gives a DatabaseMaintenanceJobService its RemoteLogCleanup by assigning the public field
 * databaseMaintenance directly.
 */
package maintenance;

import app.remotelogging.RemoteLogCleanup;
import com.selrator.remotelogging.maintenance.DatabaseMaintenanceJobService;

public final class MaintenanceJobMembersInjector {
  public static void injectRemoteLogCleanup(DatabaseMaintenanceJobService instance, RemoteLogCleanup remoteLogCleanup) {
    instance.databaseMaintenance = remoteLogCleanup;
  }
}
