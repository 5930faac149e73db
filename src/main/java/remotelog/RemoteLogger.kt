/*
 * Sends every message to Timber under one tag. Events are flattened to "event: attributes" text,
 * and record is the info-level shortcut.
 */
package remotelog

import android.util.Log
import app.log.LogLevel2
import timber.log.Timber

/**
 * Writes messages and named events with their attributes to the remote log, at the priority of
 * the given level.
 */
object RemoteLogger {
    @JvmStatic
    fun log(event: String, level: LogLevel2, attributes: Map<String, Any>) {
        log("$event: $attributes", level)
    }

    @JvmStatic
    fun log(message: String, level: LogLevel2) {
        Timber.tag("remote-log-tag")
        // Timber applies the tag only to the next log call on this thread. The priority is
        // Log.VERBOSE (2) plus the level's ordinal, so ordinal 2 gives 4, Log.INFO.
        Timber.log(Log.VERBOSE + level.ordinal, message)
    }

    /** Records a step of what the app did, at info level. */
    @JvmStatic
    fun record(message: String) {
        log(message, LogLevel2.INFO)
    }
}
