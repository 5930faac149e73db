package app.logging3

/**
 * Receives internal diagnostic messages from the remote logging components
 */
interface InternalLogger {
    /**
     * Implementations may be handed null by callers, so every use in this package goes through a
     * safe call and logging is then silently skipped.
     */
    fun warn(message:String)
    fun debug(message:String)
    fun info(message:String)
}
