package app.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Prints only error and assert level messages; verbose, debug, info and warn are dropped.
 */
public class FilteringLogTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(final String tag, final int level) {
        return level != Log.VERBOSE && level != Log.DEBUG && level != Log.INFO && level != Log.WARN;
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable t) {
        // Re-checks the filter so direct calls to log also respect the level rule.
        if (isLoggable(tag, priority)) LogPrinter.printLog(priority, tag, message, t);
    }
}
