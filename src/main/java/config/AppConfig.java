/*
 * Cannot be instantiated; it only holds a fixed locale constant and the enum of feature keys.
 */
package config;

import java.util.Locale;

/**
 * Settings shared by the collision detection code.
 */
public final class AppConfig {

    /**
     * Locale of the dates the collision code formats.
     */
    public static final Locale locale = Locale.US;

    private AppConfig() {
    }

    /**
     * Keys of the MEMS collision features in CollisionFeatures' map.
     */
    public enum FeatureName {
        Z1, Z2, Z3, Z4, Z5
    }
}
