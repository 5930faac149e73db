/*
 * Holds the trip information for vehicle mode as one mutable field.
 */
package com.selrator.api.vehiclemode.model

data class VmData(
    var tripInfo: TripInfo
)
