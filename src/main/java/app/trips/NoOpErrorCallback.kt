/*
 * A `(String) -> Unit` that ignores its argument, used as a discarded failure handler.
 */
package app.trips

internal object NoOpErrorCallback : (String) -> Unit {
    override fun invoke(p1: String) {
        // no op
    }
}
