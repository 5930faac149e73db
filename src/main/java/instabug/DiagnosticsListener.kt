/*
 * Receives a diagnostics request's badges on success, or its throwable on failure.
 */
package instabug

/**
 * Told the outcome of a diagnostics request (DiagnosticsCallback).
 */
interface DiagnosticsListener {
    fun onRequestSucceeded(badges: List<*>)

    fun onRequestFailed(error: Throwable)
}
