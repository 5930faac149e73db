package app.log.level

import app.log.LogLevel
import kotlin.jvm.JvmStatic

object LogLevelConverter {

    /*
     * Converts LogLevel enum to name (string)
     *
     * @param logLevel
     * @return name of logLevel or null
     */
    @JvmStatic
    fun toName(logLevel: LogLevel?): String? {
        // Returns the enum's toString, which is its constant name unless LogLevel overrides it.
        return if (logLevel != null) {
            logLevel.toString()
        } else null
    }

    /*
      * Converts name to LogLevel enum
      *
      * @param name
      * @return LogLevel enum associated with the provided name
    */
    @JvmStatic
    fun fromName(name: String?): LogLevel? {
        // valueOf throws IllegalArgumentException for a name that matches no constant, so only
        // null maps to null.
        return if (name != null) {
            LogLevel.valueOf(name)
        } else null
    }
}
