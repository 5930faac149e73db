/*
 * Does nothing when invoked; used as the default trip-card tap callback.
 */
package app.trips

internal object NoOpCardCallback : (String) -> Unit {
    override fun invoke(p1: String) {
        // no op
    }
}
