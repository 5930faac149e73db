/*
 * Holds a set of Float threshold values with built-in defaults, gathered into one serializable
 * configuration object.
 */
package com.selrator.collisionevent.configuration

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization gives any property missing from the input the default value
 * written here.
 */
@Serializable
data class ModelParameters(

    val boatThreshold: Float = 0.97769403f,
    val skiThreshold: Float = 0.9443603f,
    val amuseThreshold: Float = 0.117093496f,
    val actionThreshold: Float = 0.723f,
    val gpsAnomThreshold: Float = 0.962f,
    val collFpThreshold: Float = 0.14564316f,
    val collRandThreshold: Float = 0.9f,
    val distThreshold: Float = 120f
)
