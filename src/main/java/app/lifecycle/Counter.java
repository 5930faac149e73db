package app.lifecycle;

/**
 * A counter that also provides a value.
 */
public interface Counter extends ValueSource {

    /**
     * Provides static indirect access to its implementation {@link CounterImpl}.
     */
    CounterHolder holder = CounterHolder.INSTANCE;

    /**
     * Resets the counter.
     */
    void reset();

    /**
     * Returns the count.
     */
    int getCount();
}
