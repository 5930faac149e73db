package logging2

/**
 * Every call is a no-op, so nothing passed to log is recorded anywhere.
 */
object Logger {
    val instance: Logger get() = this

    fun log(tag: String, message: String) {
        // Intentionally does nothing.
    }
}
