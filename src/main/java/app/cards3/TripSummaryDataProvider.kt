/*
 * Supplies the layout resource id of the trip summary card.
 */
package app.cards3

import app.cards2.LayoutIds

class TripSummaryDataProvider {
    fun getResourceId() = LayoutIds.trip_summary
}
