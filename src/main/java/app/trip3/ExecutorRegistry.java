/*
 * Hands out named single-thread executors, one per key, so tasks submitted under the same key run
 * one at a time in submission order. Each named getter passes a fixed key to getExecutor.
 * getExecutor creates the executor on first use and replaces it with a new one once the stored
 * executor is shut down or terminated.
 */
package app.trip3;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorRegistry {
    private static final Map<String, ExecutorService> executors = new HashMap<>();

    public static ExecutorService getLoggerExecutor() {
        return getExecutor("LoggerExecutor");
    }

    public static ExecutorService getProdLoggerExecutor() {
        return getExecutor("ProdLoggerExecutor");
    }

    public static ExecutorService getTransitionLoggerExecutor() {
        return getExecutor("TransitionLoggerExecutor");
    }

    public static ExecutorService getDevLoggerExecutor() {
        return getExecutor("DevLoggerExecutor");
    }

    public static ExecutorService getFileProcessExecutor() {
        return getExecutor("FileProcessExecutor");
    }

    public static ExecutorService getMockExecutor() {
        return getExecutor("MockExecutor");
    }

    public static ExecutorService getBarometerExecutor() {
        return getExecutor("BarometerExecuter");
    }

    public static ExecutorService getGravityExecutor() {
        return getExecutor("GravityExecutor");
    }

    public static ExecutorService getAccelerometerExecutor() {
        return getExecutor("AccelerometerExecutor");
    }

    public static ExecutorService getGyroExecutor() {
        return getExecutor("GyroExecutor");
    }

    public static ExecutorService getCollisionDataExecutor() {
        return getExecutor("CollisionDataInstance");
    }

    public static ExecutorService getDataExchangeExecutor() {
        return getExecutor("DataExchangeInstance");
    }

    public static ExecutorService getProcessedGpsRawDataExecutor() {
        return getExecutor("ProcessedGPSRawDataExecutorInstance");
    }

    public static ExecutorService getRawDataExecutor() {
        return getExecutor("RawDataExecutorInstance");
    }

    /**
     * For example, after shutdown() is called on the "LoggerExecutor" instance, the next
     * getLoggerExecutor call sees isShutdown as true and stores a fresh executor under that key.
     * Tasks already queued on the old executor are not moved to the new one.
     */
    public static ExecutorService getExecutor(String key) {
        ExecutorService executor = executors.get(key);
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
            executors.put(key, executor);
        }
        return executor;
    }
}
