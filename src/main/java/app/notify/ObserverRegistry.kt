/*
 * Keeps ActionButtonData observers in insertion order; adding one already present by equals
 * changes nothing.
 */
package app.notify

import java.util.concurrent.ScheduledExecutorService

class ObserverRegistry(notificationExecutor: ScheduledExecutorService) {
    private val observers: MutableSet<ActionButtonData> = LinkedHashSet()

    fun addObserver(observer: ActionButtonData){
        observers.add(observer)
    }

    fun removeObserver(observer: ActionButtonData){
        observers.remove(observer)
    }

    companion object {
    }
}
