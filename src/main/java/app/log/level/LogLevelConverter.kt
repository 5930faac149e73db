package app.log.level

import app.log.LogLevel2
import kotlin.jvm.JvmStatic

object LogLevelConverter {

    /*
     * Converts LogLevel2 enum to name (string)
     *
     * @param logLevel
     * @return name of logLevel or null
     */
    @JvmStatic
    fun toName(logLevel: LogLevel2?): String? {
        // Returns the enum's toString, which is its constant name unless LogLevel2 overrides it.
        return if (logLevel != null) {
            logLevel.toString()
        } else null
    }

    /*
      * Converts name to LogLevel2 enum
      *
      * @param name
      * @return LogLevel2 enum associated with the provided name
    */
    @JvmStatic
    fun fromName(name: String?): LogLevel2? {
        // valueOf throws IllegalArgumentException for a name that matches no constant, so only
        // null maps to null.
        return if (name != null) {
            LogLevel2.valueOf(name)
        } else null
    }
}
