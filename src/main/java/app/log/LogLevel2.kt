/*
 * Log severities; declaration order gives ordinals from VERBOSE 0 to ERROR 4.
 */
package app.log

enum class LogLevel2 {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
