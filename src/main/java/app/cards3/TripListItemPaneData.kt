/*
 * Describes one trip list item: resource ids for images and colours, display strings for time,
 * locations, type, distance, events and speeding, and an event count. It also holds two callbacks
 * taking a String, which are vars and can be swapped after construction.
 */
package app.cards3

import app.cards2.CardData

data class TripListItemPaneData (
    val tripId : String,
    val headerText : String,
    val tripStartImageId : Int,
    val tripEndImageId : Int,
    val tripLineBorderColourId : Int,
    val tripLineColourId : Int,
    val tripStartDateTime : String,
    val tripStartLocation : String,
    val tripEndLocation : String,
    val tripTypeImageId : Int,
    val tripTypeDescription : String,
    val tripDistanceCount : String,
    val tripDistanceText : String,
    val eventCount : Int,
    val eventText : String,
    val speedingImageId : Int,
    val speedingText : String,
    var tripTypeCallback : (String) -> Unit,
    var cardCallback : ((String) -> Unit)
) : CardData()
