/*
 * Fills a RemoteLogDbCleaner's log store and database file by assigning its fields directly, which
 * Java allows from this package only because those fields are public.
 */
package maintenance;

import java.io.File;

import app.remotelogging.RemoteLogDbCleaner;
import logstore.LogEntryStore;

public final class DbCleanerMembersInjector {
  public static void injectLogEntryRepository(RemoteLogDbCleaner instance, LogEntryStore logEntryRepository) {
    instance.logEntryRepository = logEntryRepository;
  }

  public static void injectDatabaseFile(RemoteLogDbCleaner instance, File databaseFile) {
    instance.databaseFile = databaseFile;
  }
}
