/*
 * Carries what a most-recent-trip card displays: map data, text, image resource ids and two
 * callbacks that each take a String.
 */
package app.cards3

import app.cards2.CardData
import com.selrator.cardcreator.models.MapData

/**
 * Distances arrive already formatted as strings; eventCount is the only numeric count.
 */
data class MostRecentTripData(
    val mapData: MapData,
    val title : String,
    val tripId : String,
    val tripStartLocation: String,
    val tripEndLocation: String,
    val tripDistanceCount: String,
    val tripDistanceText: String,
    val eventCount: Int,
    val eventText: String,
    val speedingImageId: Int,
    val speedingText: String,
    val tripTypeImageId: Int,
    val tripTypeDescription: String,
    val vehicleModeCallback: (String) -> Unit,
    val cardCallback: (String) -> Unit
) : CardData()
