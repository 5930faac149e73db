package core.execution;

import android.content.Context;

import androidx.annotation.NonNull;

import app.memory.ContextPredicate;

/**
 * Builds ConditionalRunner instances whose predicates all share one Context.
 */
public class ConditionalRunnerFactory {
    private final Context context;

    private ConditionalRunnerFactory(Context context) {
        this.context = context;
    }

    @NonNull
    public static ConditionalRunnerFactory create(@NonNull Context context) {
        return new ConditionalRunnerFactory(context);
    }

    /**
     * Creates a ConditionalRunner with the specified condition.
     *
     * @param condition the condition to be evaluated
     * @return a ConditionalRunner instance
     */
    @NonNull
    public ConditionalRunner forCondition(@NonNull ContextPredicate condition) {
        // Mutates the passed predicate, so a predicate reused across factories takes the latest
        // Context.
        condition.setContext(context);
        return new ConditionalRunner(condition);
    }

    /**
     * Creates a ConditionalRunner with multiple conditions.
     *
     * @param conditions the conditions to be evaluated
     * @return a ConditionalRunner instance
     */
    @NonNull
    public ConditionalRunner forConditions(@NonNull ContextPredicate... conditions) {
        // Set the context for all conditions
        for (ContextPredicate condition : conditions) {
            // Every predicate gets the context before the runner exists, so none is evaluated
            // without one.
            condition.setContext(context);
        }
        return new ConditionalRunner(conditions);
    }

}
