/*
 * Bundles a horizontal progress display's settings into one immutable value; the data class
 * generates equality, hashing and copy.
 */
package com.selrator.cardcreator.models

data class HorizontalProgressData(
    val progressDrawableId: Int,
    val maxProgressText: String,
    val minProgressText: String,
    val progressMarkerId: Int,
    val scoringFactorScore: Int,
    val progressBarWidth: Float,
    val translationProgressValue: Float,
    val shouldAnimate: Boolean,
    val transitionDuration: Int
)
