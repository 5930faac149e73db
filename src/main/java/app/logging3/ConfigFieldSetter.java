/*
 * Writes remote logging collaborators straight into a LoggingManager's fields, with no checks or
 * copying.
 */
package app.logging3;

import app.remotelogging.RemoteLogCleanup;

public final class ConfigFieldSetter {

    public static void setSettings(LoggingManager loggingManager, RemoteLogCleanup cleanup) {

        loggingManager.settings = cleanup;
    }

    public static void setMode(LoggingManager loggingManager, RemoteLogger remoteLogger) {

        loggingManager.remoteLogger = remoteLogger;
    }
}
