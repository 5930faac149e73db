/*
 * Defers handing each WorkSpec to a Scheduler until its next run time, keeping at most one pending
 * Runnable per work id in a map. schedule replaces any earlier entry for the id and posts a new
 * runnable after the computed delay, while cancel drops the entry. A runnable forwards to the
 * scheduler only if it is still the map's entry for its id, so superseded or cancelled runnables
 * do nothing when they fire.
 */
package work.scheduling;

import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import work.core.TaskExecutor;
import work.core.WorkTags;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {

    static final String TAG = WorkTags.createTag("DelayedWorkTracker");

    final Scheduler callback;
    private final TaskExecutor executor;
    /**
     * Maps each work id to its latest pending runnable; the identity check in run depends on this
     * entry.
     */
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(
            Scheduler callback, TaskExecutor executor) {
        this.callback = callback;
        this.executor = executor;
        this.runnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec) {
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            // The removed runnable is posted, but when it runs it no longer matches the map entry,
            // so it returns without scheduling.
            executor.post(runnable);
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                // Identity check: a newer schedule or a cancel for this id leaves this runnable
                // stale.
                if (runnables.get(workSpec.id) != this) {
                    return;
                }
                WorkTags.getLogger().debug(
                        TAG, "Scheduling work " + workSpec.id);
                callback.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, command);
        long now = System.currentTimeMillis();
        // The delay is zero or negative once the run time has passed; a run time 1000 ms ago gives
        // -1000.
        long delay = workSpec.calculateNextRunTime() - now;
        executor.postDelayed(delay, command);
    }

    /**
     * Cancels work that was previously scheduled.
     *
     * @param workSpecId The {@link androidx.work.impl.model.WorkSpec} identifier
     */
    public void cancel(final String workSpecId) {
        Runnable remove = runnables.remove(workSpecId);
        if (remove != null) {
            // As in schedule, the removed runnable finds no matching entry when it runs and exits.
            executor.post(remove);
        }
    }
}
