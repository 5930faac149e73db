/*
 * A Timber tree that forwards messages tagged remote-log-tag to a RemoteLogger as LogEntry records
 * stamped with the current time and the source "Application". The constructor injects the logger
 * through the app's notification component. It passes an InternalLogger whose warnings go back
 * into Timber under remote-log-tag, so they come back through this tree. For each entry it writes,
 * the logger is handed sendRemoteMessage, which reports the message as a MessageEvent to a
 * CrashReporter.
 */
package app.logging;

import com.selrator.garladex.base.GarlaDexApp;

import app.format.DateTimeUtils;

import app.logging3.InternalLogger;
import app.logging3.RemoteLogger;
import app.log.LogEntry;
import logging4.LogLevelMapper;
import reporting.CrashReporter;
import reportevents.MessageEvent;
import timber.log.Timber;

public class RemoteLogTree extends Timber.Tree {

    /**
     * Package-private so RemoteLogBinder can assign it; while it is null, log drops matching
     * entries after a local warning.
     */
    RemoteLogger remoteLogger;

    public RemoteLogTree() {
        GarlaDexApp.getInstance().getAppComponent().buildNotificationComponent(new InternalLogger() {
                    @Override
                    public void warn(String message) {
                        // Timber.tag applies to the next call only, so this warning is the one
                        // that reaches this tree; the debug and info messages carry no tag and
                        // fail isLoggable.
                        Timber.tag("remote-log-tag");
                        Timber.w((message));
                    }

                    @Override
                    public void debug(String message) {
                        Timber.d((message));
                    }

                    @Override
                    public void info(String message) {
                        Timber.i((message));
                    }
                }).inject(this);
    }

    private String sendRemoteMessage(String message) {
        new CrashReporter().report(new MessageEvent(message));
        // The empty string is only the callback's return value; the report is the side effect.
        return "";
    }

    @Override
    protected boolean isLoggable(final String tag, final int level) {
        return (tag != null) && (tag.equals("remote-log-tag"));
    }

    @Override
    protected void log(final int priority,
                          final String tag,
                          final String message,
                          final Throwable throwable) {
        if (isLoggable(tag, priority)) {
            if (remoteLogger == null) {
                // This notice carries a local tag so it is not routed back into this tree while
                // the logger is still null.
                Timber.tag("RemoteLogTree");
                Timber.w(("Remote logger is null"));
                return;
            }
            // The timestamp and the formatted date come from two separate clock reads, so they can
            // differ by a few milliseconds.
            final Long timestamp = System.currentTimeMillis();
            final String stringDate = DateTimeUtils.formatDateTime(System.currentTimeMillis());
            remoteLogger.writeLogEntry(new LogEntry(null,
                    timestamp,
                    stringDate,
                    "Application",
                    LogLevelMapper.INSTANCE.toLogLevel(priority),
                    message
            ), this::sendRemoteMessage);
        }
    }
}
