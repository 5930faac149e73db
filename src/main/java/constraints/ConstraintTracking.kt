package constraints

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import work.core.WorkTags

val TAG: String = WorkTags.createTag("ConstraintTrkngWrkr")

/**
 * Sets this future to [ListenableWorker.Result.success] and returns whether it was set.
 */
val SettableFuture<ListenableWorker.Result>.isSucceeded: Boolean
    get() = this.isSucceededState()

/**
 * Sets this future to [ListenableWorker.Result.failure] and returns whether it was set.
 */
val SettableFuture<ListenableWorker.Result>.isFailed: Boolean
    get() = this.isFailedState()

/**
 * Calling this completes the future, so reading the property isSucceeded has the side effect of
 * setting the result; only the first set on a future returns true.
 */
private fun SettableFuture<ListenableWorker.Result>.isSucceededState(): Boolean {
    return this.set(ListenableWorker.Result.success())
}

/**
 * Like the success variant, this completes the future, and returns false if it was already
 * completed.
 */
private fun SettableFuture<ListenableWorker.Result>.isFailedState(): Boolean {
    return this.set(ListenableWorker.Result.failure())
}
