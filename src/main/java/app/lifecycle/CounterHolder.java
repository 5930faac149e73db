package app.lifecycle;

import kotlin.jvm.JvmStatic;

/**
 * Provides static indirect access to {@link Counter}.
 */
public final class CounterHolder {

    static final CounterHolder INSTANCE = new CounterHolder();

    private CounterHolder() {
    }

    /**
     * Instance method; callers reach it through INSTANCE or Counter.holder.
     */
    @JvmStatic
    public final Counter getCounter() {
        return CounterImpl.INSTANCE;
    }
}
