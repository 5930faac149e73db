package com.selrator.cardcreator.models

import com.google.android.gms.maps.model.LatLng

/**
 * Model class that contains a coordinates ArrayList as well as other information for a contextual speeding
 * event.
 */
data class ContextualSpeedingEventData(
    val coordinates: ArrayList<LatLng>,
    val speedLimit: Int,
    val maxSpeed: Int,
    val startTime: String,
    val milesDriven: String
)
