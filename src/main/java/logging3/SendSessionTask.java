/*
 * Queued by LogManager.sendLogsOnDisk, this task passes the stored session id, token, user id and
 * start time to the worker's sendLogs. It differs from SendPendingTask only in its session check,
 * which accepts any state other than 0. It also skips when the SDK is disabled or the worker is
 * null.
 */
package logging3;

import com.instabug.library.model.Session;

import sdk.SdkController;
import sdk.SdkState;

/**
 * Runnable that sends session's Logs
 */
class SendSessionTask implements Runnable {

    final LogManager logManager;
    final String sessionId;
    final String sessionToken;
    final String userId;
    final long sessionStartTime;

    SendSessionTask(LogManager logManager, String sessionId, String sessionToken, String userId, long sessionStartTime) {
        this.logManager = logManager;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        this.userId = userId;
        this.sessionStartTime = sessionStartTime;
    }

    @Override
    public void run() {
        if (SdkController.getInstance().getState() != SdkState.DISABLED) {
            Session currentSession = logManager.sessionManager.getCurrentSession();
            if (currentSession != null && currentSession.getState() != 0) {
                if (logManager.worker != null)
                    logManager.worker.sendLogs(sessionId, sessionToken, userId, sessionStartTime);
            }
        }
    }

}
