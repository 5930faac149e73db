/*
 * Logs a NetworkResult at a level chosen by its failure kind, and wraps a RequestSession in a
 * RequestExecutor.
 */
package app.network6

import com.urbanairship.UALog
import parsing.ParseException

public fun NetworkResult<*>.logError(message: () -> String) {
    if (exception != null) {
        when (exception) {
            is ParseException -> UALog.e(exception, message)
            is HttpException -> UALog.d(exception, message)
            else -> UALog.w(exception, message)
        }
    } else if (isHttpError) {
        // Reached only without an exception, so an HTTP error status alone logs at error level.
        UALog.e(message)
    } else {
        UALog.d(message)
    }
}

public fun RequestSession.toRequestExecutor(): RequestExecutor = RequestExecutor(this)
