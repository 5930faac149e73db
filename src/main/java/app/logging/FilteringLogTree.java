package app.logging;

import android.util.Log;

import uq.a_2;

/**
 * Prints only error and assert level messages; verbose, debug, info and warn are dropped.
 */
public class FilteringLogTree extends a_2.b_2 {

    @Override
    protected boolean j(final String tag, final int level) {
        return level != Log.VERBOSE && level != Log.DEBUG && level != Log.INFO && level != Log.WARN;
    }

    @Override
    protected void k(final int priority, final String tag, final String message, final Throwable t) {
        // Re-checks the filter so direct calls to k also respect the level rule.
        if (j(tag, priority)) LogPrinter.printLog(priority, tag, message, t);
    }
}
