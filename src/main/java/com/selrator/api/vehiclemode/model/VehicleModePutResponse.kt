/*
 * Gson-mapped response with a nullable vehicle mode and trip ID and a declared non-null errors
 * list.
 */
package com.selrator.api.vehiclemode.model

import com.google.gson.annotations.SerializedName

public data class VehicleModePutResponse(
    @SerializedName("vehicleMode")
    val vehicleMode: String?,

    @SerializedName("tripId")
    val tripId: String?,

    @SerializedName("errors")
    val errors: List<ErrorResponse>
)
