/*
 * Predicate that passes when the memory utility does not report a low-memory state for the stored
 * context; with no context set, it logs and fails.
 */
package app.memory;

import android.content.Context;

import core.execution.MemoryUtils;

import utils.CrashLogger;

public class MemoryNotLowPredicate extends ContextPredicate {

    @Override
    public boolean isSatisfied() {
        Context context = getContext();
        if (context != null) {
            return !MemoryUtils.isLowMemory(context);
        } else {
            CrashLogger.log("IBG-Core", "MemoryNotLow Predicate is returning false due to a null context reference");
            return false;
        }
    }
}
