package app.counter;

import kotlin.jvm.functions.Function0;

/**
 * A named counter whose use is gated by a condition evaluated on demand.
 */
public interface KeyedCounter {

    /**
     * Identifier for this counter.
     */
    String getKey();

    /**
     * Condition deciding whether this counter is enabled.
     */
    Function0<Boolean> getEnabledCondition();


    /**
     * Current count for this metric.
     */
    int getCount();


}
