/*
 * Describes a component configuration whose name is fixed to "ndk" and whose factory is always the
 * shared AlwaysTrueSupplier instance; both getters return those fields unchanged.
 */
package app.apm.provider;

import app.counter.ComponentConfig;

import kotlin.jvm.functions.Function0;

/**
 * Config options for the ndk component
 */
public final class NdkConfig implements ComponentConfig.ConfigOptions {
    private final String name = "ndk";
    private final Function0 factory = AlwaysTrueSupplier.INSTANCE;

    NdkConfig() {
    }

    @Override
    public Function0 getFactory() {
        return factory;
    }

    @Override
    public String getName() {
        return name;
    }
}
