package app.lifecycle

import tracking.ActivityLifecycleEvents
import tracking.ActivityLifecycleEventsProvider
import io.reactivex.disposables.Disposable

internal class ActivityCounter(
    private val activityLifeCycleEvents: ActivityLifecycleEvents = ActivityLifecycleEventsProvider.getInstance()
) : Counter, ValueSource<Long?> {
    private var subscription: Disposable? = null
    private var count = 0
    private var startTime: Long? = null

    override fun getValue(): Long? {
        return startTime
    }

    /**
     * Subscribes only once; later calls return early while a subscription exists and leave count
     * and start time unchanged.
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
     * Keeps the first value: once a start time is set, later calls are ignored.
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

    private fun onActivityEvent(lifecycleState: LifecycleState?) {
        when (lifecycleState) {
            LifecycleState.RESUME -> {
                // Resume adds one and pause subtracts one, so a pause arriving first drives the
                // count to -1.
                setCount(getCount() + 1)

                // Only the first resume's time sticks.
                setStartTime(System.currentTimeMillis())
            }

            LifecycleState.PAUSE -> {
                setCount(getCount() - 1)

            }

            else -> {

            }
        }
    }

}
