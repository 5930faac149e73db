/*
 * Sets an uploader's logSource field. The uploader read its repository in the constructor, so this
 * does not replace that repository.
 */
package app.remotelogging2;

import app.logging3.RemoteLogger;

public final class LogSourceBinder {
    public static void setLogSource(RemoteLogUploader uploader, RemoteLogger source) {
        uploader.logSource = source;
    }
}
