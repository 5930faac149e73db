package com.selrator.cardcreator.models

/**
 * The types of driving event
 */
enum class EventType {
    /**
     * Declaration order fixes each constant's ordinal; reordering changes ordinal-based values.
     */
    HIGH_SPEED,
    CONTEXTUAL_SPEED,
    BRAKING,
    DISTRACTED_DRIVING
}
