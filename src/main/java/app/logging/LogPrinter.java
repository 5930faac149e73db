/*
 * Writes a message to Android's log, sending assert-level messages to Log.wtf, and hands
 * error-level throwables to reportThrowable. Messages of 4000 characters or more are printed in
 * pieces, split at newlines and capped at 4000 characters each.
 */
package app.logging;

import android.util.Log;

import reporting.CrashReporter;

class LogPrinter {

    static void printLog(final int level, final String tag, final String message, final Throwable t) {
        if (level == Log.ERROR && t != null) reportThrowable(t);

        if (message.length() < 4000) {
            if (level == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(level, tag, message);
            }
            return;
        }

        // Long messages are split at line breaks and then into pieces of at most 4000 characters.
        final int chunkCount;
        int i;
        for (i = 0, chunkCount = message.length(); i < chunkCount; ) {
            int index = message.indexOf('\n', i);
            index = index == -1 ? chunkCount : index;

            while (true) {
                // Example: a 9000-character message with no newline gives pieces 0–4000, 4000–8000
                // and 8000–9000, and i becomes 9001, which ends the outer loop.
                int end = Math.min(index, i + 4000);
                final String part = message.substring(i, end);
                if (level == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(level, tag, part);
                }

                if (end >= index) {
                    // Stepping one past end skips the newline so it never starts the next piece.
                    i = end + 1;
                    break;
                }

                i = end;
            }
        }
    }

    private static void reportThrowable(final Throwable t) {
        // Only Exception subclasses are reported, so an Error is logged but not reported.
        if (t instanceof Exception) {
            new CrashReporter().report(t);
        }
    }
}
