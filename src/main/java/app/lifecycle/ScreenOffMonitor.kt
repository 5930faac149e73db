/*
 * Registers a session reset listener when start is called and the screen-off feature is enabled.
 * It drops every listener once the session state bus reports FINISH, and that subscription is set
 * up as soon as an instance is constructed.
 */
package app.lifecycle

import android.app.Application
import com.instabug.library.model.session.SessionState
import coreapi.InstabugCore
import tracking.SessionStateBus
import exceptions.PreferencesProvider
import threading.ExecutorHolder
import com.instabug.library.Instabug
import core.Feature

class ScreenOffMonitor {

    private val sessionManager by lazy {
        // Null when no application context is available; every use goes through ?. so those calls
        // are skipped.
        Instabug.getApplicationContext()?.let { PreferencesProvider.create(it as Application) }
    }

    private val resetTask by lazy {
        // Built lazily once, so repeated start calls pass the same listener instance to
        // addListener.
        ActionListener {
            SessionResetTask.postReset()
        }
    }

    init {
        SessionStateBus.getInstance().subscribe { onSessionState(it) }
    }

    private fun getResetTask(): ActionListener {
        return resetTask
    }

    fun start() {
        ExecutorHolder.execute { onScreenOff() }
    }

    private fun onScreenOff() {
        // The feature state is checked on the executor thread each time start runs.
        if (InstabugCore.getFeatureState(Feature.SCREEN_OFF_MONITOR) == Feature.FeatureState.ENABLED) {

            getSessionManager()?.addListener(getResetTask())
        }
    }

    private fun onSessionState(state: SessionState) {
        if (state == SessionState.FINISH) {
            getSessionManager()?.clearListeners()
        }
    }

    private fun getSessionManager(): ActionRegistry? {
        return sessionManager
    }
}
