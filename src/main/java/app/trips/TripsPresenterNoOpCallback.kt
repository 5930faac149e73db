/*
 * Discards the failure message passed to it when a load fails.
 */
package app.trips

internal object TripsPresenterNoOpCallback : (String) -> Unit {
    override fun invoke(p1: String) {
        // no op
    }
}
