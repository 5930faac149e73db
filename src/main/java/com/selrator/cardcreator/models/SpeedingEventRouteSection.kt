/*
 * Marks one stretch of route by its start and end coordinates.
 */
package com.selrator.cardcreator.models

import com.google.android.gms.maps.model.LatLng

data class SpeedingEventRouteSection(
    val start: LatLng,
    val end: LatLng
)
