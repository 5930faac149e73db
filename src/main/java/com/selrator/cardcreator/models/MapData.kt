/*
 * Groups the settings for one trip map into a single value: the styling resource, route points
 * with line colours and widths, event positions by kind with their image ids, speeding sections,
 * event details and click callbacks.
 */
package com.selrator.cardcreator.models

import com.google.android.gms.maps.model.LatLng

/**
 * The lists are held by reference, not copied, so later changes to them show through this value;
 * generated equals compares the two callbacks by identity, and both default to doing nothing.
 */
data class MapData(
    val mapStylingResourceId: Int,
    val isInteractive: Boolean,
    val tripStartImageId: Int,
    val tripEndImageId: Int,
    val route: ArrayList<LatLng>,
    val routeLineBorderColourId: Int,
    val routeLineColourId: Int,
    val routeLineBorderWidth: Float,
    val routeLineWidth: Float,
    val distractedDrivingImageId: Int,
    val distractedDrivingEvents: ArrayList<LatLng>,
    val hardBrakingImageId: Int,
    val hardBrakingEvents: ArrayList<LatLng>,
    val speedingImageId: Int,
    val speedingEvents: ArrayList<LatLng>,
    val speedingSections: ArrayList<SpeedingEventRouteSection>,
    val speedingLineColourId: Int,
    val eventCount: Int,
    val eventInformation: ArrayList<EventInformation>,
    val showProgressSpinner: Boolean,
    val mapClickCallback: () -> Unit = {},
    val eventClickCallback: (EventInformation) -> Unit = {}
)
