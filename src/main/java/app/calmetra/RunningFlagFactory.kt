/*
 * Supplies a new AtomicBoolean starting as false on every call.
 */
package app.calmetra

import java.util.concurrent.atomic.AtomicBoolean

internal object RunningFlagFactory : () -> AtomicBoolean {
    override fun invoke(): AtomicBoolean = AtomicBoolean(false)
}
