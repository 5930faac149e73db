/*
 * Immutable value holding one log record, its timestamps, category, level and text.
 */
package app.log

data class LogEntry(
    val logOrder: Long?,
    val logTimeUtc: Long,
    val logTimeLocal: String,
    val logCategory: String,
    val logLevel: LogLevel2,
    val logText: String
)
