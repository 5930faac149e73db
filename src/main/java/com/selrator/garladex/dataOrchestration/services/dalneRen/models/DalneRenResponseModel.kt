package com.selrator.garladex.dataOrchestration.services.dalneRen.models

/**
 * Data class representing the structure of the response data model for deductible rewards.
 *
 * This data class encapsulates information about the overall reward,
 * target date reward, user id, and a list of qualifiers related to the deductible rewards.
 *
 * @property overallReward The overall reward amount earned.
 * @property targetDateReward The reward amount earned for a specific target date.
 * @property userId The id of the user the rewards belong to.
 * @property qualifiers A list of qualifiers related to the deductible rewards.
 */
data class DalneRenResponseModel(
    val overallReward: Double,
    val targetDateReward: Double,
    val userId: String,
    val qualifiers: List<Qualifiers>
)
