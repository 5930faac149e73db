/*
 * Carries GPS and accelerometer time-gap figures plus a post-impact distance as an immutable value
 * object with no logic.
 */
package com.selrator.collisionevent.beans.payload

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes and decodes each constructor property under its own property name.
 */
@Serializable
data class DataQuality(val gpsMaxTimeGaps: Float,
                       val accMaxTimeGaps: Float,
                       val gpsMeanTimeGaps: Float,
                       val accelMeanTimeGaps: Float,
                       val postImpactDistance: Float)
