package app.work.constraints2

import androidx.work.impl.model.WorkSpec

/**
 * Provides methods to track [WorkSpec]s for a list of constraints.
 *
 */
interface WorkConstraintsMonitor {
    /**
     * Replaces all tracked [WorkSpec]s to only contain [WorkSpec]s in
     * the `workSpecs` parameter, and applicable constraints.
     *
     * @param workSpecs A list of [WorkSpec]s to track
     */
    fun track(workSpecs: Iterable<WorkSpec>)

    /**
     * Replaces all tracked [WorkSpec]s with an empty list.
     */
    fun reset()
}
