/*
 * Supplies the layout id for the trip-details footer.
 */
package app.cards3

import app.cards2.LayoutIds

class TripDetailsFooterLayoutProvider {
    fun getResourceId() = LayoutIds.tripDetailsFooter
}
