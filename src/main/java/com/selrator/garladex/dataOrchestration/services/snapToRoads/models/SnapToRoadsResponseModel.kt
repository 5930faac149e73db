/*
 * Response shape listing snapped points alongside a warning message string.
 */
package com.selrator.garladex.dataOrchestration.services.snapToRoads.models

data class SnapToRoadsResponseModel(
    val snappedPoints: List<SnappedPoints>,
    val warningMessage: String
)
