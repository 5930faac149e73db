package app.logging;

import app.logging3.RemoteLogger;

/**
 * Assigns the {@link RemoteLogger} used by a {@link RemoteLogTree}.
 */
public final class RemoteLogBinder {

    /**
     * Sets the field directly, replacing any logger already injected.
     */
    public static void setRemoteLogger(final RemoteLogTree tree, final RemoteLogger remoteLogger) {
        tree.remoteLogger = remoteLogger;
    }
}
