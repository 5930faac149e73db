/*
 * Ends the current session and then posts an r_2 event, running both on the shared executor so
 * postReset returns without waiting.
 */
package app.lifecycle

import com.instabug.library.model.v3Session.r_2
import events.EventBus
import threading.ExecutorHolder
import core.SessionManager

internal object SessionResetTask {
    fun postReset() {
        ExecutorHolder.execute {
            resetSession()
        }
    }

    private fun resetSession() {
        SessionManager.getInstance().endSession()
        EventBus.instance.post(r_2())
    }
}
