/*
 * Contract for running a task now or after a delay.
 */
package work.core;

public interface TaskExecutor {
    void post(Runnable runnable);

    void postDelayed(long delay, Runnable runnable);
}
