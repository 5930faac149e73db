/*
 * Forwards every call unchanged to the matching static Timber method, so several names share each
 * level and what appears depends only on the planted trees. The class holds no state of its own.
 * With args, the message is a format string that Timber fills in; with none, it is logged as
 * given.
 */
package log;

import timber.log.Timber;

/**
 * The app's logging calls, passed to Timber and so to the planted trees. A tag set with tag,
 * setTag or setLogTag applies to the next call only; "remote-log-tag" routes it to the remote log.
 */
public final class Logger {

    /**
     * Private so that the class is used only through its static methods.
     */
    private Logger() {
    }

    /**
     * tag, setTag and setLogTag make the same call, and a second call before a log call replaces
     * the first tag.
     */
    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void setTag(String tag) {
        Timber.tag(tag);
    }

    public static void setLogTag(String tag) {
        Timber.tag(tag);
    }

    /**
     * Until a tree is planted, Timber drops every call made here.
     */
    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void logFormatted(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void logMessage(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void print(String message) {
        Timber.i(message);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Logs the throwable with no message; logError, logException and logThrowable below do the
     * same.
     */
    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * This overload logs at error level, while log(String, Object...) above logs at info; which
     * one runs depends only on whether a Throwable comes first.
     */
    public static void log(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logError(Throwable t) {
        Timber.e(t);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logThrowable(Throwable t) {
        Timber.e(t);
    }
}
