package app.binding

import android.content.Context
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.StreaksDrawerData
import app.cards3.VehicleModeDrawerData

/**
 * Each drawer is built by a new CardViewFactory with its own CardType. Exceptions raised while
 * building go to handleException instead of being thrown here.
 */
class DrawerViewFactory(private val context: Context) {

    /**
     * creates drawer using [CardViewFactory]
     * @param streaksDrawerData: data class for the drawer
     * @return the view
     */
    fun createStreaksDrawer(streaksDrawerData: StreaksDrawerData) =
        CardViewFactory(context).createCardViewSafely(
            CardType.STREAKS_DRAWER,
            streaksDrawerData,
            ::handleException
        )

    /**
     * creates drawer using [CardViewFactory]
     * @param vehicleModeDrawerData: data class for the drawer
     * @return the view
     */
    fun createVehicleModeDrawer(vehicleModeDrawerData: VehicleModeDrawerData) =
        CardViewFactory(context).createCardViewSafely(
            CardType.VEHICLE_MODE_DRAWER,
            vehicleModeDrawerData,
            ::handleException
        )

    // Exceptions raised while building a drawer card are ignored.
    private fun handleException(ex: Exception) {
    }

}
