/*
 * Builds the card views for a trip details screen by asking CardViewFactory for one card type at a
 * time and handing it the matching view data. Each method makes a new factory from the stored
 * context and passes handleException as the error callback. Most methods return a fresh list, and
 * updateMapView refreshes an existing map view in place.
 */
package app.tripdetails2

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.EventInfoDrawerViewData
import app.cards3.MapViewData
import app.cards3.NoMapCardData
import app.cards3.TripDetailsFooterViewData
import app.cards3.TripDetailsHeaderViewData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter
import java.util.ArrayList

class TripViewBuilder(private val context:Context) {

    /**
     * Error callback shared by every factory call; it logs the foreground flag first, then sends
     * the exception to a new CrashReporter.
     */
    private fun handleException(ex: Exception)
    {
        Logger.log("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(ex)
    }

    fun createTripDetailsViews(tripDetailsFooterViewData: TripDetailsFooterViewData, tripDetailsHeaderViewData: TripDetailsHeaderViewData) : ArrayList<View>
    {
        // The header is added before the footer, so the returned list always has two entries in
        // header then footer order.
        val views = ArrayList<View>()
        val headerView = CardViewFactory(context).createCardViewSafely(CardType.TRIP_DETAILS_HEADER_VIEW,tripDetailsHeaderViewData,::handleException)
        views.add(headerView)

        val footerView = CardViewFactory(context).createCardViewSafely(CardType.TRIP_DETAILS_FOOTER_VIEW,tripDetailsFooterViewData,::handleException)
        views.add(footerView)
        return views
    }

    fun createEventInfoDrawerViews(eventInfoDrawerViewData: EventInfoDrawerViewData): ArrayList<View>
    {
        val views = ArrayList<View>()

        val eventInfoDrawerView = CardViewFactory(context).createCardViewSafely(CardType.EVENT_INFO_DRAWER_VIEW,eventInfoDrawerViewData,::handleException)
        views.add(eventInfoDrawerView)
        return views
    }

    fun createMapViews(mapViewData: MapViewData): ArrayList<View>
    {
        val views = ArrayList<View>()
        val mapView = CardViewFactory(context).createCardViewSafely(CardType.MAP_VIEW,mapViewData,::handleException)
        views.add(mapView)
        return views
    }

    fun createNoMapCardViews(noMapCardData: NoMapCardData): ArrayList<View>
    {
        val views = ArrayList<View>()
        val noMapView = CardViewFactory(context).createCardViewSafely(CardType.NO_MAP_CARD,noMapCardData,::handleException)
        views.add(noMapView)
        return views
    }

    /**
     * Changes the passed view with new map data instead of creating a view.
     */
    fun updateMapView(view:View, mapViewData: MapViewData)
    {
        CardViewFactory(context).updateMapCard(view,CardType.MAP_VIEW,mapViewData,::handleException)
    }

}
