/*
 * Gson model for one event's device, app and trip details, serialized under "eventSummary". Some
 * JSON keys differ from the property names: androidVersion is written as osVersion, buildModel as
 * deviceName and demVersion as sdkVersion, while the property osVersion goes out as mobileOs.
 * Every field is nullable with an empty or zero default, and only eventData is a var.
 */
package app.telemetry.event

import com.google.gson.annotations.SerializedName

data class CommonEventSummary(
    @SerializedName("osVersion")
    private val androidVersion: String? = "",

    @SerializedName("deviceName")
    private val buildModel: String? = "",

    @SerializedName("sdkVersion")
    private val demVersion: String? = "",

    @SerializedName("appVersion")
    private val appVersion: String? = "",

    @SerializedName("mobileOs")
    private val osVersion: String? = "",

    @SerializedName("tripId")
    private val tripId: String? = "",

    @SerializedName("eventType")
    private val eventType: Int? = 0,

    @SerializedName("eventId")
    private val eventId: String? = "",

    @SerializedName("tripDistance")
    private val tripDistance: Float? = 0f,

    @SerializedName("locale")
    private val locale: String? = "",

    @SerializedName("tripStartLocation")
    private val tripStartLocation: String? = "",

    @SerializedName("tripEndLocation")
    private val tripEndLocation: String? = "",

    @SerializedName("tripStartTs")
    private val tripStartTime: String? = "",

    @SerializedName("tripEndTs")
    private val tripEndTime: String? = "",

    @SerializedName("eventData")
    private var eventData: String? = ""
)
