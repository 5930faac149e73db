package core.execution;

import java.io.IOException;

/**
 * Work run by ConditionalRunner, with a fallback hook for when its checks fail.
 */
public interface ThrowingAction {
    /**
     * Executes the action.
     *
     * @throws IOException if an I/O error occurs during execution.
     */
    void execute() throws IOException;

    /**
     * Executed when the conditions are not met.
     */
    void onConditionsNotMet();
}
