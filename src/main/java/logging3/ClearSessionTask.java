/*
 * Queued by LogManager, this task asks the worker to clear logs for one session id. It does
 * nothing when the SDK is disabled, when there is no current session, when the session's state is
 * 0, or when the worker is null.
 */
package logging3;

import com.instabug.library.model.Session;

import sdk.SdkController;
import sdk.SdkState;

/**
 * Runnable that deletes Logs of a specific session
 */
class ClearSessionTask implements Runnable {

    final LogManager logManager;
    final long sessionId;

    ClearSessionTask(LogManager logManager, long sessionId) {
        this.logManager = logManager;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        if (SdkController.getInstance().getState() != SdkState.DISABLED) {
            Session currentSession = logManager.sessionManager.getCurrentSession();
            if (currentSession != null && currentSession.getState() != 0) {
                if (logManager.worker != null)
                    logManager.worker.clearSession(sessionId);
            }
        }
    }

}
