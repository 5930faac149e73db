/*
 * Supplies the most-recent-trip layout id and the ids of its footer and progress bar.
 */
package app.cards3

import app.cards2.LayoutIds
import app.cards2.ViewIds

class MostRecentTripLayoutProvider {
    fun getResourceId() = LayoutIds.mostRecentTrip
    fun getFirstViewId() = ViewIds.mostRecentTripFooter
    fun getSecondViewId() = ViewIds.mostRecentTripProgressBar
}
