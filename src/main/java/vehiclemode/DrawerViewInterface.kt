/*
 * Callbacks the drawer presenter uses to close, redraw and start a background removed-status
 * update.
 */
package vehiclemode

interface DrawerViewInterface {
    fun dismiss()
    fun showTripTypeDrawer()
    fun startRemovedStatusUpdate(tripId: String, tripType: String)
}
