package com.selrator.api.vehiclemode.model

import com.google.gson.annotations.SerializedName

/**
 * One error of a vehicle mode reply: its code and message.
 */
public data class ErrorResponse(
    @SerializedName("code")
    val code: String?,

    @SerializedName("message")
    val message: String?
)
