package app.work.constraints2

import androidx.work.impl.model.WorkSpec

/**
 * Interface for the components that need to be notified when work constraints change.
 *
 */
interface WorkConstraintsCallback {
    /**
     * Called when work is no longer constrained.
     *
     * @param workSpecs A list of [WorkSpec] which are no longer blocked by constraints.
     */
    fun onAllConstraintsMet(workSpecs: List<WorkSpec>)

    /**
     * Called when work is constrained.
     *
     * @param workSpecs A list of [WorkSpec] which are still blocked by constraints.
     */
    fun onAllConstraintsNotMet(workSpecs: List<WorkSpec>)
}
