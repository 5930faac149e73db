package com.selrator.cardcreator.models

import com.google.android.gms.maps.model.LatLng

/**
 * Data class that holds the information for a single event.
 */
data class EventInformation(
    val timestamp: Long,
    val eventType: EventType,
    val mapItemDefaultId: Int,
    val mapItemSelectedId: Int,
    val coordinates: ArrayList<LatLng>,
    val infoWindowInformation: InfoWindowInformation,
    val drawerTitleText: String,
    val drawerDescriptionText: String,
    val drawerInfoBarText: String,
)
