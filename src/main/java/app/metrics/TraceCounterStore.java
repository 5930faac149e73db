/*
 * Static helpers keep a count and a time per key in the trace-counter table. Each write rebuilds
 * the whole record and reads back the field it leaves unchanged, so that field survives.
 */
package app.metrics;

import com.instabug.library.model.j_2;

import features.Feature;
import features.FeatureManager;

/**
 * Stores per-key counters together with a recorded time.
 */
public class TraceCounterStore {

    /**
     * A missing key reads as 0.
     */
    private static long getStoredTime(String key) {
        j_2 activeTimeModel = TraceCounterDb.get(key);
        if (activeTimeModel != null) {
            return activeTimeModel.a();
        }
        return 0L;
    }

    public static int getStoredCount(String key) {
        j_2 activeTimeModel = TraceCounterDb.get(key);
        if (activeTimeModel != null) {
            return activeTimeModel.b();
        }
        return 0;
    }

    /**
     * Creates a record only when none exists and the core feature is enabled, so an existing count
     * is never overwritten here.
     */
    public static void startIfAbsent(String key, int value) {
        if (TraceCounterDb.get(key) == null) {
            if (FeatureManager.getInstance().getFeatureState(
                    Feature.INSTABUG) == Feature.FeatureState.ENABLED) {
                store(key, value);
            }

        }
    }

    /**
     * Inserts a record that keeps any stored time, which is 0 when there was no prior record.
     */
    public static void store(String key, int value) {
        TraceCounterDb.insert(new j_2(key, value, getStoredTime(key)));
    }

    public static void updateTime(String key, long value) {
        TraceCounterDb.update(new j_2(key, getStoredCount(key), value));
    }

    public static void updateCount(String key, int value) {
        TraceCounterDb.update(new j_2(key, value, getStoredTime(key)));
    }
}
