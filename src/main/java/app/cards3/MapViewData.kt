package app.cards3

import app.cards2.CardData
import com.selrator.cardcreator.models.MapData

/**
 * Map card model; the callback runs when the trip-ended overlay is clicked.
 */
data class MapViewData(val mapData: MapData,
                       val showTripEndedUnexpectedly: Boolean,
                       val tripEndedUnexpectedlyCallback: () -> Unit) : CardData() {}
