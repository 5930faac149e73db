/*
 * Resets the owner's counter to zero and clears its running flag.
 */
package app.calmetra

internal class CounterResetAction(private val owner: CallbackThread) : () -> Unit {
    override fun invoke() {
        owner.counter.set(0L)
        owner.runningFlag.set(false)
    }
}
