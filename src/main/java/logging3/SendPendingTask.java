/*
 * Queued by LogManager.sendLogsOnSession, this task asks the worker to send logs for the stored
 * session id, token, user id and start time. The checks are made when the task runs, not when it
 * is queued: the SDK must not be disabled, the current session must exist with a state of exactly
 * 2, and the worker must be non-null.
 */
package logging3;

import com.instabug.library.model.Session;

import sdk.SdkController;
import sdk.SdkState;

/**
 * Runnable that sends pending Logs
 */
class SendPendingTask implements Runnable {

    final LogManager logManager;
    final String sessionId;
    final String sessionToken;
    final String userId;
    final long sessionStartTime;

    SendPendingTask(LogManager logManager, String sessionId, String sessionToken, String userId, long sessionStartTime) {
        this.logManager = logManager;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        this.userId = userId;
        this.sessionStartTime = sessionStartTime;
    }

    @Override
    public void run() {
        if (SdkController.getInstance().getState() != SdkState.DISABLED) {
            Session session = logManager.sessionManager.getCurrentSession();
            if (session != null && session.getState() == 2) {
                if (logManager.worker != null)
                    logManager.worker.sendLogs(sessionId, sessionToken, userId, sessionStartTime);
            }
        }
    }

}
