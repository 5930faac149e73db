package remotelog

import android.util.Log
import app.log.LogLevel2
import timber.log.Timber

/**
 * Writes a named event with its attributes to the remote log, at the priority of the given level.
 */
object RemoteLogger {
    @JvmStatic
    fun log(event: String, level: LogLevel2, attributes: Map<String, Any>) {
        Timber.tag("remote-log-tag")
        Timber.log(Log.VERBOSE + level.ordinal, "%s: %s", event, attributes)
    }
}
