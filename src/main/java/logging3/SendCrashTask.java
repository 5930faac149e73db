/*
 * Queued by LogManager.sendUserAttribute, this task hands one crash report to the worker. It does
 * so only when the SDK is not disabled, a current session exists with a state other than 0, and
 * the worker is non-null when the task runs.
 */
package logging3;

import com.instabug.library.model.CrashReport;
import com.instabug.library.model.Session;

import sdk.SdkController;
import sdk.SdkState;

/**
 * Runnable that sends a crash report
 */
class SendCrashTask implements Runnable {

    final LogManager logManager;
    final CrashReport crash;

    SendCrashTask(LogManager logManager, CrashReport crash) {
        this.logManager = logManager;
        this.crash = crash;
    }

    @Override
    public void run() {
        if (SdkController.getInstance().getState() != SdkState.DISABLED) {
            Session currentSession = logManager.sessionManager.getCurrentSession();
            if (currentSession != null && currentSession.getState() != 0) {
                if (logManager.worker != null)
                    logManager.worker.sendCrashReport(crash);
            }
        }
    }

}
