package com.selrator.api.vehiclemode.model

import com.google.gson.annotations.SerializedName

/**
 * Data Class for class TripInfo
 *
 */
public data class TripInfo (

    /**
     * The trip ID.
     */
    @SerializedName("id")
    public var tripId: String,


    /**
     * The vehicle mode prediction for the trip.
     */
    public var vehicleModePrediction: String?,

    /**
     * User-labeled vehicle mode.
     */
    public var userLabeledVehicleMode: String?,

    /**
     * User-labeled driver/passenger designation.
     */
    public var userLabeledDriverPassenger: String?,

    /**
     * Driver/passenger prediction for the trip.
     */
    public var driverPassengerPrediction: String?
)
