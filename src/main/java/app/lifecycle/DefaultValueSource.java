package app.lifecycle;

/**
 * Provides access to the value held by {@link Counter}.
 */
final class DefaultValueSource implements ValueSource {

    public static final DefaultValueSource INSTANCE = new DefaultValueSource();

    /**
     * Captured once when the class loads; every read delegates to the CounterImpl singleton.
     */
    private final CounterImpl counter = CounterImpl.INSTANCE;

    private DefaultValueSource() {
    }

    @Override
    public Long getValue() {
        return counter.getValue();
    }
}
