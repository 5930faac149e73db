/*
 * Logs a shutdown reason as a warning through the feedback manager and as a debug log, then exits
 * the process with status zero.
 */
package com.selrator.garladex.base

import android.util.Log
import app.log.LogLevel2

class ShutdownHelper {
    private val logTag = ShutdownHelper::class.java.name

    fun shutdown(message: String) {
        GarlaDexApp.feedbackManager.log(LogLevel2.WARN, "App shutdown: $message")
        Log.d(logTag, "App shutdown: $message")
        Runtime.getRuntime().exit(0)
    }
}
