/*
 * Combines a set of constraint controllers and tells a callback which work specs may run. track
 * hands the new specs to every controller and registers this tracker as each controller's
 * listener. Each controller then reports through onConstraintMet or onConstraintNotMet.
 * onConstraintMet keeps only the specs that isWorkAllowed finds unconstrained by every controller.
 * Every entry point takes one private lock, so re-tracking, resets and callbacks arriving from
 * other threads do not interleave.
 */
package app.work.constraints2

import androidx.work.impl.model.WorkSpec
import work.controllers.BatteryChargingController
import work.controllers.BatteryNotLowController
import work.controllers.ConstraintController
import work.controllers.NetworkConnectedController
import work.controllers.NetworkMeteredController
import work.controllers.NetworkNotRoamingController
import work.controllers.NetworkUnmeteredController
import work.controllers.StorageNotLowController
import work.core.WorkTags
import work.trackers.ConstraintTrackers

/**
 * A monitor of a collection of [ConstraintController]s that listens for changes in their
 * state and notifies the [WorkConstraintsCallback].
 *
 */
class ConstraintsTracker : WorkConstraintsMonitor, ConstraintController.Listener {
    /**
     * The order only affects which controller is named in the debug log. isWorkAllowed gives the
     * same answer for any order.
     */
    private val constraintControllers: Array<ConstraintController<*>>
    /**
     * When null, onConstraintMet still filters and logs, but neither result is delivered.
     */
    private val callback: WorkConstraintsCallback?
    private val lock = Any()

    /**
     * Builds seven controllers from the trackers, and four of them share
     * trackers.networkStateTracker.
     */
    constructor(
        trackers: ConstraintTrackers,
        callback: WorkConstraintsCallback?
    ) : this(
        callback, arrayOf<ConstraintController<*>>(
            BatteryChargingController(trackers.batteryChargingTracker),
            BatteryNotLowController(trackers.batteryNotLowTracker),
            StorageNotLowController(trackers.storageNotLowTracker),
            NetworkConnectedController(trackers.networkStateTracker),
            NetworkUnmeteredController(trackers.networkStateTracker),
            NetworkNotRoamingController(trackers.networkStateTracker),
            NetworkMeteredController(trackers.networkStateTracker)
        )
    )

    constructor(
        callback: WorkConstraintsCallback?,
        constraintControllers: Array<ConstraintController<*>>
    ) {
        this.callback = callback
        // The array is stored as given, not copied.
        this.constraintControllers = constraintControllers
    }

    override fun track(workSpecs: Iterable<WorkSpec>) {
        // Listeners are removed from every controller before any controller re-tracks, and
        // restored only after all have re-tracked. Any callback through this listener therefore
        // finds every controller already holding the new specs.
        synchronized(lock) {
            // Stop tracking the old ones.
            for (constraintController in constraintControllers) {
                constraintController.replace(null)
            }
            // Replace list and start tracking the new ones.
            for (constraintController in constraintControllers) {
                constraintController.track(workSpecs)
            }
            for (constraintController in constraintControllers) {
                constraintController.replace(this)
            }
        }
    }

    override fun onConstraintMet(workSpecs: List<WorkSpec>) {
        // Collate all WorkSpec(s) that are allowed to run - WorkSpec(s) that match all Constraint(s).
        synchronized(lock) {
            // Example: specs A and B arrive, a battery controller constrains A and nothing
            // constrains B, so the callback receives [B]. If every spec is constrained, the
            // callback still runs with an empty list.
            val unconstrainedWorkSpecs: MutableList<WorkSpec> = ArrayList()
            for (workSpec in workSpecs) {
                if (!isWorkAllowed(workSpec.id)) {
                    continue
                }
                unconstrainedWorkSpecs.add(workSpec)
            }
            for (workSpec in unconstrainedWorkSpecs) {
                WorkTags.get().debug(tag, "Constraints met for $workSpec")
            }
            callback?.onAllConstraintsMet(unconstrainedWorkSpecs)
        }
    }

    override fun onConstraintNotMet(workSpecs: List<WorkSpec>) {
        synchronized(lock) {
            // Specs that are not met are forwarded as they are, with no filtering.
            callback?.onAllConstraintsNotMet(workSpecs)
        }
    }

    /**
     * Returns true only when no controller constrains the id. The loop stops at the first
     * controller that does, and logs its simple class name. It is also called from onConstraintMet
     * while the lock is already held, which works because synchronized monitors are reentrant.
     */
    fun isWorkAllowed(workSpecId: String): Boolean {
        synchronized(lock) {
            var firstSuccessfulController: ConstraintController<*>? = null
            for (controller in constraintControllers) {
                if (controller.isConstrained(workSpecId)) {
                    firstSuccessfulController = controller
                    break
                }
            }
            if (firstSuccessfulController != null) {
                WorkTags.get().debug(
                    tag, "Work " + workSpecId + " constrained by "
                            + firstSuccessfulController.javaClass.simpleName
                )
            }
            return firstSuccessfulController == null
        }
    }

    /**
     * Clears each controller's tracked state but leaves its listener untouched.
     */
    override fun reset() {
        synchronized(lock) {
            for (constraintController in constraintControllers) {
                constraintController.reset()
            }
        }
    }
}
