/*
 * Supplies default config options: the name is always "unknown" and the condition is the shared
 * DefaultEnabledCondition instance, both fixed at construction.
 */
package app.counter;

import kotlin.jvm.functions.Function0;

public final class DefaultKeyedCounter implements ComponentConfig.ConfigOptions {
    private final String key;
    private final Function0 enabledCheck;

    DefaultKeyedCounter() {
        this.key = "unknown";
        this.enabledCheck = DefaultEnabledCondition.INSTANCE;
    }

    @Override
    public Function0 getCondition() {
        return this.enabledCheck;
    }

    @Override
    public String getName() {
        return this.key;
    }
}
