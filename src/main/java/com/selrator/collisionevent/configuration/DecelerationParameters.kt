package com.selrator.collisionevent.configuration

import kotlinx.serialization.Serializable

/**
 * Coefficients of the logistic deceleration check (gamma0 + gammaV * speed + gammaA * decel), and
 * the probability gammaP at which it confirms an event; the defaults are those of the MEMS
 * collision configuration.
 */
@Serializable
data class DecelerationParameters(
    val gamma0: Float = -0.965f,
    val gammaV: Float = -0.115f,
    val gammaA: Float = -0.995f,
    val gammaP: Float = 0.5f
)
