package com.selrator.cardcreator.models

/**
 * Data describing the state of the circular progress bar. Many of the variables have an accompanying drawable id
 * for the drawable used in the background of the circular progress bar.
 */
data class CircularProgressData(
    val progressDrawableId: Int,
    val progressRadius: Float,
    val circleOuterId: Int,
    val circleOuterColor: String,
    val circleKnockoutId: Int,
    val progressMarkerId: Int,
    val progressValue: Int,
    val transitionDuration: Int
)
