/*
 * Assigns a LogEntryStore directly to a RemoteLogger's field, without checks.
 */
package app.logging3;

import logstore.LogEntryStore;

public final class RequestFieldSetter {

    public static void setResult(RemoteLogger remoteLogger, LogEntryStore logEntryStore) {

        remoteLogger.logEntryRepository = logEntryStore;
    }
}
