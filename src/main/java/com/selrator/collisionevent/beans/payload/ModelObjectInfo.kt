/*
 * Serializable pairing of a model name with its collision configuration, encoded through
 * kotlinx.serialization.
 */
package com.selrator.collisionevent.beans.payload

import com.selrator.collisionevent.configuration.CollisionConfiguration
import kotlinx.serialization.Serializable

@Serializable
data class ModelObjectInfo(
    val modelName: String,
    val configuration: CollisionConfiguration
)
