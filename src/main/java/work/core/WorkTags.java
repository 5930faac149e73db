/*
 * Provides a process-wide, replaceable logger and a tag helper. getLogger creates a Logcat logger
 * at DEBUG on first use, and setLogger swaps in another, which later getLogger calls return.
 * LogcatLogger writes a message only when its configured level is at or below that message's
 * severity.
 */
package work.core;

import android.util.Log;

public abstract class WorkTags {

    /**
     * Guards both creation and replacement, so a setLogger racing the first getLogger cannot be
     * overwritten by the default.
     */
    private static final Object LOCK = new Object();
    private static final int MAX_TAG_LENGTH = 20;

    private static volatile WorkTags sLogger;

    /**
     * The level is ignored here; LogcatLogger keeps its own copy.
     */
    public WorkTags(int loggingLevel) {
    }

    public static WorkTags getLogger() {
        synchronized (LOCK) {
            if (sLogger == null) {
                sLogger = new LogcatLogger(Log.DEBUG);
            }
            return sLogger;
        }
    }

    public static void setLogger(WorkTags logger) {
        synchronized (LOCK) {
            sLogger = logger;
        }
    }

    /**
     * For example, "InputMerger" (11 chars) becomes "WM-InputMerger", while a 25-char tag keeps
     * its first 20 chars, giving 23 in total.
     */
    public static String createTag(String tag) {
        String updatedTag = "WM-" +
                ((tag.length() >= MAX_TAG_LENGTH) ? tag.substring(0, MAX_TAG_LENGTH) : tag);
        return updatedTag;
    }

    public abstract void debug(String tag, String message);

    public abstract void debug(String tag, String message, Throwable throwable);

    public abstract void info(String tag, String message);

    public abstract void info(String tag, String message, Throwable throwable);

    public abstract void warning(String tag, String message);

    public abstract void warning(String tag, String message, Throwable throwable);

    public abstract void error(String tag, String message);

    public abstract void error(String tag, String message, Throwable throwable);

    public abstract void verbose(String tag, String message);

    public static class LogcatLogger extends WorkTags {

        /**
         * Compared with the Log priority constants: at the default DEBUG, verbose is dropped and
         * debug through error pass.
         */
        private final int mLoggingLevel;

        public LogcatLogger(int level) {
            super(level);
            mLoggingLevel = level;
        }

        @Override
        public void debug(String tag, String message) {
            if (mLoggingLevel <= Log.DEBUG) {
                Log.d(tag, message);
            }
        }

        @Override
        public void debug(String tag, String message, Throwable throwable) {
            if (mLoggingLevel <= Log.DEBUG) {
                Log.d(tag, message, throwable);
            }
        }

        @Override
        public void info(String tag, String message) {
            if (mLoggingLevel <= Log.INFO) {
                Log.i(tag, message);
            }
        }

        @Override
        public void info(String tag, String message, Throwable throwable) {
            if (mLoggingLevel <= Log.INFO) {
                Log.i(tag, message, throwable);
            }
        }

        @Override
        public void warning(String tag, String message) {
            if (mLoggingLevel <= Log.WARN) {
                Log.w(tag, message);
            }
        }

        @Override
        public void warning(String tag, String message, Throwable throwable) {
            if (mLoggingLevel <= Log.WARN) {
                Log.w(tag, message, throwable);
            }
        }

        @Override
        public void error(String tag, String message) {
            if (mLoggingLevel <= Log.ERROR) {
                Log.e(tag, message);
            }
        }

        @Override
        public void error(String tag, String message, Throwable throwable) {
            if (mLoggingLevel <= Log.ERROR) {
                Log.e(tag, message, throwable);
            }
        }

        @Override
        public void verbose(String tag, String message) {
            // Passes only when the logger was created at VERBOSE, the lowest priority.
            if (mLoggingLevel <= Log.VERBOSE) {
                Log.v(tag, message);
            }
        }
    }
}
