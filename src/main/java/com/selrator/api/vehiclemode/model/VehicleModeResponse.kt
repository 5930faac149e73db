package com.selrator.api.vehiclemode.model

import com.google.gson.annotations.SerializedName

/**
 * Data Class for class VehicleModeResponse
 *
 */
public data class VehicleModeResponse(
    @SerializedName("data")
    var vmData: VmData,

    @SerializedName("errors")
    val errors: List<ErrorResponse>
)
