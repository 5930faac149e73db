package app.lifecycle;

import kotlin.jvm.JvmStatic;

/**
 * Provides static indirect access to {@link Counter}.
 */
public final class CounterLocator {

    static {
        // Reading the field forces Counter's constants to initialise before getCounter() is used.
        CounterHolder holder = Counter.holder;
    }

    @JvmStatic
    public static Counter getCounter() {
        return Counter.holder.getCounter();
    }
}
