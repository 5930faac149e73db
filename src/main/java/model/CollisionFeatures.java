/*
 * Computes one of its five features itself, the peak of the sample magnitudes, and stores the
 * other four as passed, all in a HashMap keyed by enum name.
 */
package model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sensor2.MagnitudeReading;
import config.AppConfig;

/**
 * The feature vector of a MEMS trigger window, keyed by feature name: Z1 the peak acceleration
 * magnitude of the window's samples, Z2 their standard deviation, Z3 the phase magnitude, Z4 the
 * speed at the trigger and Z5 the largest distance from the polling buffer's centroid.
 */
public class CollisionFeatures {
    private final long timestamp;
    private final Map<String, Float> features = new HashMap<>();

    public CollisionFeatures(long timestamp, float stdDev, float magnitude, float speed, float maxDistance, List<MagnitudeReading> samples) {
        this.timestamp = timestamp;
        // Starting at 0 means that an empty sample list gives Z1 = 0, and so do magnitudes that
        // are all below 0; samples of 1.2, 3.4 and 2.0 give 3.4.
        float peak = 0f;
        for (MagnitudeReading sample : samples) {
            peak = Math.max(peak, sample.getMagnitude());
        }
        features.put(AppConfig.FeatureName.Z1.name(), peak);
        features.put(AppConfig.FeatureName.Z2.name(), stdDev);
        features.put(AppConfig.FeatureName.Z3.name(), magnitude);
        features.put(AppConfig.FeatureName.Z4.name(), speed);
        features.put(AppConfig.FeatureName.Z5.name(), maxDistance);
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the map itself, so a caller's changes show in this object.
     */
    public Map<String, Float> getFeatures() {
        return features;
    }
}
