/*
 * Singleton Counter that forwards its value, count and reset to one private ActivityCounter, so
 * every caller of CounterImpl.INSTANCE shares the same count.
 */
package app.lifecycle;

/**
 * Default {@link Counter} implementation backed by a delegate.
 */
final class CounterImpl implements Counter {

    public static final CounterImpl INSTANCE = new CounterImpl();

    /**
     * Created once with the singleton and holds all counter state.
     */
    private final ActivityCounter delegate = new ActivityCounter();

    private CounterImpl() {
    }

    @Override
    public Long getValue() {
        return this.delegate.getValue();
    }

    /**
     * Resets the counter.
     */
    @Override
    public void reset() {
        this.delegate.reset();
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }
}
