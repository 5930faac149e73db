/*
 * Supplies a new AtomicLong starting at zero on every call.
 */
package app.calmetra

import java.util.concurrent.atomic.AtomicLong

internal object CounterFactory : () -> AtomicLong {
    override fun invoke(): AtomicLong = AtomicLong(0)
}
