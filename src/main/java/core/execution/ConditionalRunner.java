package core.execution;

import app.memory.ContextPredicate;

import coreapi.InstabugCore;

import utils.CrashLogger;
import utils.StringUtils;

/**
 * Runs an action only when every given predicate holds.
 */
public class ConditionalRunner {

    private final ContextPredicate[] conditions;

    private String failureMessage;


    /**
     * With no conditions, allConditionsMet is true and the action always runs.
     */
    ConditionalRunner(ContextPredicate... conditions) {
        this.conditions = conditions;
    }

    /**
     * Stops at the first unmet condition, so later predicates are not evaluated.
     */
    private boolean allConditionsMet() {

        for (ContextPredicate condition : conditions) {

            if (!condition.isSatisfied()) {
                return false;
            }

        }

        return true;
    }

    /**
     * Executes the action if all conditions are met.
     *
     * @param action the action to be executed
     */
    public void run(ThrowingAction action) {

        // Execute the action only if all conditions are met
        try {
            // Conditions are evaluated inside the try, so a throwing predicate is logged like a
            // failing action.
            if (allConditionsMet()) {
                action.execute();
            } else {
                // Report the unmet conditions when a failure message was provided
                if (failureMessage != null) {
                    // The same formatted message serves as both the exception text and the report
                    // text.
                    InstabugCore.reportError(new Exception(StringUtils.format(failureMessage)), StringUtils.format(failureMessage));
                }
                // Called whether or not a failure message was set.
                action.onConditionsNotMet();
            }
        } catch (Throwable t) {
            // Log the exception
            String errorMessage = "Error: " + t.getMessage() + "while executing action: " + failureMessage;
            // Everything thrown, including Errors, is swallowed here, so run never throws to the
            // caller.
            CrashLogger.logError("IBG-Core", errorMessage);
        }
    }

    /**
     * Optional; without it an unmet condition is not reported and only onConditionsNotMet runs.
     */
    public ConditionalRunner withFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
        return this;
    }

}
