/*
 * Lifecycle contract for a detector: start and stop bracket its work, and inProgress reports an
 * evaluation underway.
 */
package com.selrator.commonevent

/**
 * An event detector that can be started and stopped with the trip.
 */
interface ICommonEvent {
    fun start()

    fun stop()

    /** True while an event is being evaluated. */
    fun inProgress(): Boolean
}
