/*
 * Wraps one pending send: the value a receiver takes through getPollResult and the suspended
 * sender, which either resumes through prepareOp or fails with the channel's close cause.
 */
package app.channel

import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.d0_2
import kotlinx.coroutines.p0_2

open class ChannelSendElement<E>(
    private val pollResult: E,
    @JvmField val cont: kotlinx.coroutines.p_2<Unit>
) : AbstractSendOp() {
    override fun tryResumeSend() {
        cont.w(kotlinx.coroutines.r_2.a)
    }

    override fun getPollResult(): E {
        return pollResult
    }

    override fun resumeWithClosed(closed: Closed<*>) {
        // Resumes the sender with whatever closeCause returns as a failure, so the send call
        // throws instead of returning.
        cont.resumeWith(Result.failure(closed.closeCause()))
    }
    override fun prepareOp(otherOp: kotlinx.coroutines.internal.p_2.c_2?): d0_2? {
        // null when the continuation could not be resumed
        cont.a(Unit, otherOp?.c) ?: return null
        // Reached only after the continuation accepted the resume, because a null result returns
        // first.
        otherOp?.d()
        return kotlinx.coroutines.r_2.a
    }

    override fun toString(): String = "${p0_2.a(this)}@${p0_2.b(this)}(${getPollResult()})"
}
