/*
 * Maps priorities 2 through 5 onto LogLevel2 values; any other number becomes ERROR.
 */
package logging4

import app.log.LogLevel2

object LogLevelMapper {
    fun toLogLevel(priority: Int): LogLevel2 = when (priority) {
        2 -> LogLevel2.VERBOSE
        3 -> LogLevel2.DEBUG
        4 -> LogLevel2.INFO
        5 -> LogLevel2.WARN
        else -> LogLevel2.ERROR
    }
}
