/*
 * Tracks how many activities are currently resumed by listening to the lifecycle event bus once
 * reset has subscribed. Each RESUMED raises the count, each PAUSED lowers it, and other events are
 * ignored. getValue reports the time of the first resume seen.
 */
package app.lifecycle

import com.instabug.library.core.eventbus.CurrentActivityLifeCycleEventBus
import com.instabug.library.tracking.ActivityLifeCycleEvent
import io.reactivex.disposables.Disposable

internal class ActivityCounter(
    private val activityLifeCycleEvents: CurrentActivityLifeCycleEventBus = CurrentActivityLifeCycleEventBus.getInstance()
) : Counter, ValueSource {
    private var subscription: Disposable? = null
    private var count = 0
    private var startTime: Long? = null

    override fun getValue(): Long? {
        return startTime
    }

    /**
     * Subscribes on the first call only; later calls return early while a subscription is held,
     * and count and startTime are left unchanged.
     */
    override fun reset() {
        if (subscription != null) {
            return
        }

        subscription = activityLifeCycleEvents.subscribe { lifecycleState ->
            onActivityEvent(
                lifecycleState
            )
        }
    }

    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Keeps the first non-null time. For example, resumes at 1000 and then 5000 leave startTime at
     * 1000.
     */
    fun setStartTime(startTime: Long?) {
        if (this.startTime != null) {
            return
        }
        this.startTime = startTime
    }

    override fun getCount(): Int {
        return count
    }

    private fun onActivityEvent(lifecycleState: ActivityLifeCycleEvent?) {
        when (lifecycleState) {
            ActivityLifeCycleEvent.RESUMED -> {
                setCount(getCount() + 1)

                setStartTime(System.currentTimeMillis())
            }

            // A PAUSED with no earlier RESUMED takes the count below zero, for example from 0 to
            // -1.
            ActivityLifeCycleEvent.PAUSED -> {
                setCount(getCount() - 1)

            }

            else -> {

            }
        }
    }

}
