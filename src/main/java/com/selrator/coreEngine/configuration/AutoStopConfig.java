/*
 * A process-wide singleton caches the engine's active DEMConfiguration in a volatile field, and
 * every setting is served through active(). The first read falls back to
 * DEMConfiguration.getConfiguration(). It caches that result only once DEMDrivingEngineManager has
 * a context, so defaults read earlier are fetched again on the next call. update replaces the
 * cached value, and describe serializes either the given configuration or the active one.
 */
package com.selrator.coreEngine.configuration;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import serialization.ConfigSerializer;

/**
 * Keeps the engine's active configuration in memory, so that the engine reads it without parsing
 * the stored JSON each time. DEMConfiguration.setConfiguration hands every new configuration to
 * {@link #update} before storing it.
 */
public final class AutoStopConfig {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AutoStopConfig instance = new AutoStopConfig();

    /**
     * Volatile so that a configuration set by update on one thread is seen by readers on other
     * threads; it is null until the first update or cached read.
     */
    private volatile DEMConfiguration configuration;

    private AutoStopConfig() {
    }

    public static AutoStopConfig getInstance() {
        return instance;
    }

    /**
     * A fresh copy of the stored configuration, which the caller may change before handing it to
     * DEMConfiguration.setConfiguration.
     */
    public static DEMConfiguration getConfiguration() {
        return DEMConfiguration.getConfiguration();
    }

    /**
     * The active configuration: the last one accepted, else the stored one (defaults while the
     * engine has no context, which are not kept).
     */
    private DEMConfiguration active() {
        // Reads the field once into a local, so a concurrent update cannot change the value
        // between the null check and the return.
        DEMConfiguration current = configuration;
        if (current == null) {
            current = DEMConfiguration.getConfiguration();
            // Without a context the stored configuration is returned but not cached, so a later
            // call reads it again and can pick up the real one.
            if (DEMDrivingEngineManager.getContext() != null) {
                configuration = current;
            }
        }
        return current;
    }

    /**
     * Makes the given configuration the active one; a null one is rejected.
     */
    public boolean update(DEMConfiguration newConfiguration) {
        // A null is refused, and the previous active configuration stays in force.
        if (newConfiguration == null) {
            return false;
        }
        configuration = newConfiguration;
        return true;
    }

    /**
     * The configuration as JSON; null stands for the active one.
     */
    public static String describe(DEMConfiguration config) {
        return ConfigSerializer.serialize(config != null ? config : instance.active());
    }

    public static String formatConfiguration(DEMConfiguration config) {
        return describe(config);
    }

    public boolean isDeveloperModeEnabled() {
        return active().isDeveloperModeEnabled();
    }

    public boolean isRawDataEnabled() {
        return active().isRawDataEnabled();
    }

    public boolean IsLoggingEnabled() {
        return active().IsLoggingEnabled();
    }

    public int getAutoStopDuration() {
        return active().getAutoStopDuration();
    }

    public float getAutoStopSpeed() {
        return active().getAutoStopSpeed();
    }

    public long getMinimumTripDuration() {
        return active().getMinimumTripDuration();
    }

    public float getMinimumTripDistance() {
        return active().getMinimumTripDistance();
    }

    public int getGpsWarningThresholdValue() {
        return active().getGpsWarningThresholdValue();
    }

    public int getPhoneUsageTimeWindow() {
        return active().getPhoneUsageTimeWindow();
    }

    public int getPhoneMovementTimeWindow() {
        return active().getPhoneMovementTimeWindow();
    }

    public float getMaximumPermittedSpeed() {
        return active().getMaximumPermittedSpeed();
    }

    public float getDistanceForSavingTrip() {
        return active().getDistanceForSavingTrip();
    }

    public double getAngleChangeThreshold() {
        return active().getAngleChangeThreshold();
    }

    public int getAirplaneModeDuration() {
        return active().getAirplaneModeDuration();
    }
}
