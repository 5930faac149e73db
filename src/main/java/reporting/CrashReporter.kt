/*
 * Hands a caught throwable to Instabug crash reporting; reportException is another name for report
 * and makes the same call.
 */
package reporting

import com.instabug.crash.CrashReporting

/**
 * Sends a caught throwable to crash reporting as a non-fatal report.
 */
class CrashReporter {
    fun report(throwable: Throwable) {
        CrashReporting.reportException(throwable)
    }

    fun reportException(throwable: Throwable) {
        report(throwable)
    }
}
