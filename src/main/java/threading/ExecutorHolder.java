/*
 * Builds, on first use, one holder whose pool and scheduled executor then stay for the process,
 * and keeps a static map of single-thread executors keyed by name. execute and runInBackground
 * both feed the same pool. runOnMainThread runs the task inline or posts it to the main looper.
 * getExecutor gives each name one serial executor.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executors: a pool for background work, one single-thread executor per name, a scheduled
 * executor, and the main thread.
 */
public final class ExecutorHolder {
    /**
     * Created on the first getInstance call; the synchronized method stops two threads from
     * building two holders.
     */
    private static ExecutorHolder instance;
    private static final Map<String, Executor> namedExecutors = new HashMap<>();

    private final ThreadPoolExecutor threadPoolExecutor;
    /**
     * Made with the holder; it runs delayed or periodic tasks one at a time on a single thread.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    private ExecutorHolder() {
        // At least two threads even on a one-core device; an eight-core device gets eight.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads or being rejected.
        threadPoolExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Even core threads end after 30 idle seconds, so an idle pool holds no threads; the next
        // task starts one again.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public static void execute(Runnable task) {
        getInstance().threadPoolExecutor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        // Comparing loopers tells whether the caller is on the main thread. The task is finished
        // when this returns only in that case; a posted task runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Each call makes a new Handler on the main looper; tasks posted from one thread run
            // in posting order.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * The same name always gets the same executor, which runs its tasks one at a time in order.
     */
    public static synchronized Executor getExecutor(final String name) {
        // Static synchronized, so it shares the class lock with getInstance, and two threads
        // asking for a new name at once still get one executor.
        Executor executor = namedExecutors.get(name);
        if (executor == null) {
            // The thread takes the key as its name, so it is easy to find in thread dumps.
            executor = Executors.newSingleThreadExecutor(task -> new Thread(task, name));
            namedExecutors.put(name, executor);
        }
        return executor;
    }
}
