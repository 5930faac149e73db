/*
 * Holds one recorded GPS point of a trip, with its coordinates kept as a single text field.
 */
package com.selrator.garladex.model

data class GPSTrailBean(
    var tripID: String,
    var latLong: String,
    var timeStamp: String,
    var speed: Float,
    var accuracy: Float,
    var bearing: Double,
    var altitude: Float,
    var speedLimit: Int
) {
    constructor() : this("", "", "", 0f, 0f, 0.00, 0f, 0)
    /**
     * Joins the two doubles into latLong as "lat,lng" and zeroes every other field.
     */
    constructor(lat: Double, lng: Double) : this(
        "",
        "$lat,$lng",
        "",
        0f,
        0f,
        0.00,
        0f,
        0
    )
}
