package com.selrator.collisionevent.beans.payload

import kotlinx.serialization.Serializable

/**
 * One model's score with the motion and location series it looked at.
 */
@Serializable
data class ModelDetail(
    val modelName: String,
    val output: Float,
    val motionModelData: MotionModelData,
    val locationModelData: LocationModelData
)
