/*
 * Base for predicates that compare a byte count with the available memory reported for the stored
 * context; subclasses decide the amount and call hasEnoughMemory.
 */
package app.memory;

import android.content.Context;

import core.execution.MemoryUtils;

import utils.CrashLogger;

public abstract class MemoryAvailablePredicate extends ContextPredicate {

    protected boolean hasEnoughMemory(long requiredMemory) {
        Context context = getContext();
        if (context != null) {
            // The comparison is strict, so a request equal to the available amount fails.
            return requiredMemory < MemoryUtils.getAvailableMemory(context);
        } else {
            CrashLogger.log("MemoryAvailablePredicate", "isMemoryAvailable is returning false due to a null context reference");
            return false;
        }
    }

}
