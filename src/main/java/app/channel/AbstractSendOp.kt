/*
 * Base for pending send operations kept in a lock-free linked list; subclasses define resuming,
 * preparing, closing and poll results.
 */
package app.channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

internal abstract class AbstractSendOp : LockFreeLinkedListNode() {
    abstract fun resumeWithClosed(closed: Closed<*>)
    abstract fun prepareOp(otherOp: LockFreeLinkedListNode.PrepareOp): Symbol?
    abstract fun tryResumeSend()

    abstract fun getPollResult(): Any?

    open fun onCompletion() {}
}
