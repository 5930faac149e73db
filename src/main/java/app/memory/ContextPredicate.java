package app.memory;

import android.content.Context;

/**
 * Predicate that can hold a {@link Context} for its check.
 */

public abstract class ContextPredicate {

    /**
     * May stay null until set; subclasses then fail their checks.
     */
    private Context context;

    /**
     * Sets the context used when checking this predicate.
     *
     * @param context any context
     *
     */
    public void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * Whether this predicate passes or not
     *
     * @return True if it passes, otherwise false
     *
     */
    public abstract boolean isSatisfied();
}
