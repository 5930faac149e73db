package com.selrator.garladex.dataOrchestration.services.dalneRen.models

/**
 * Data class representing a qualifier for deductible rewards.
 *
 * This class holds information about a specific qualifier, including the calculated date and time,
 * the qualifier's score, the active date and time range, and the calculated reward.
 *
 * @property calculatedDateTime The date and time when the qualifier's reward was calculated.
 * @property score The score of the qualifier.
 * @property earliestActiveDateTime The earliest active date and time for the qualifier.
 * @property latestActiveDateTime The latest active date and time for the qualifier.
 * @property calculatedReward The calculated reward amount.
 */
data class Qualifiers(
    val calculatedDateTime: String,
    val score: Int,
    val earliestActiveDateTime: String,
    val latestActiveDateTime: String,
    val calculatedReward: Double
)
