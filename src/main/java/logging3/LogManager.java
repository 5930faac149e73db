/*
 * Queues log work on an executor that ExecutorHolder returns by name. Each public send or clear
 * method wraps its arguments in a task that holds this manager, and that task reads the worker and
 * sessionManager fields only when it runs. setWorkerState tears down or recreates the worker, and
 * tasks skip their work whenever they find it null.
 */
package logging3;

import android.annotation.SuppressLint;
import android.content.Context;

import com.instabug.library.model.CrashReport;

import session.SessionManager;
import threading.ExecutorHolder;
import com.instabug.library.Instabug;

import java.util.concurrent.Executor;

/**
 * Runs log sending and clearing tasks on the logging executor
 */
public final class LogManager {

    private        Executor    executor       = ExecutorHolder.getExecutor("LoggingExecutor");
    /**
     * Package-private so the tasks can read it; setWorkerState(0) sets it to null, and tasks
     * already queued then do nothing.
     */
    LogWorker      worker;
    SessionManager sessionManager;

    public LogManager(Context context) {
        this.worker = new LogWorker(context);
        this.sessionManager = SessionManager.getInstance();
    }

    /**
     * State 0 interrupts and drops the worker. Any other value creates a worker from the
     * application context only if none exists and a context is available, so repeating either call
     * changes nothing.
     */
    public void setWorkerState(int state) {
        if (state == 0) {
            if (worker == null)
                return;
            worker.interrupt();
            worker = null;
        } else {
            if (worker != null)
                return;
            Context c = Instabug.getApplicationContext();
            if (c == null)
                return;
            worker = new LogWorker(c);
        }
    }

    public void clearSessionLogs(long sessionId) {
        executor.execute(new ClearSessionTask(this, sessionId));
    }

    public void sendUserAttribute(CrashReport crash) {
        executor.execute(new SendCrashTask(this, crash));
    }

    @SuppressLint("THREAD_SAFETY_VIOLATION")
    public void sendLogsOnDisk(final String sessionId, final String sessionToken, final String userId, final long sessionStartTime) {
        executor.execute(new SendSessionTask(this, sessionId, sessionToken, userId, sessionStartTime));
    }

    /**
     * Queues SendPendingTask, which sends only when the current session's state is exactly 2.
     */
    public void sendLogsOnSession(final String sessionId, final String sessionToken, final String userId, final long sessionStartTime) {
        executor.execute(new SendPendingTask(this, sessionId, sessionToken, userId, sessionStartTime));
    }

}
