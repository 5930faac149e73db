package com.selrator.api.vehiclemode.model

import com.google.gson.annotations.SerializedName

/**
 * Data Class for class UpdateVehicleModeRequest
 *
 */
public data class UpdateVehicleModeRequest(
    @SerializedName("userLabeledVehicleMode")
    val userLabeledVehicleMode: String
)
