/*
 * Writes every line as "function: message" to logcat. info and error also send "tag function:
 * message" to the listener when one was given, while debug never does.
 */
package collision.logging

import android.util.Log
import com.selrator.commonevent.ICommonEventListener

/**
 * Log of the collision detector: debug lines go to logcat, the others also to the listener.
 */
class Logger(private val listener: ICommonEventListener?) {

    fun debug(tag: String, function: String, message: String) {
        Log.d(tag, "$function: $message")
    }

    fun info(tag: String, function: String, message: String) {
        Log.i(tag, "$function: $message")
        listener?.onLog("$tag $function: $message")
    }

    fun error(tag: String, function: String, message: String) {
        Log.e(tag, "$function: $message")
        listener?.onLog("$tag $function: $message")
    }

    /** Logs whether a condition held, with the values it was checked on. */
    fun logCondition(result: Boolean, tag: String, function: String, message: String) {
        // Goes through info, so it also reaches the listener: true with "speed > 5" logs "true -
        // speed > 5".
        info(tag, function, "$result - $message")
    }
}
