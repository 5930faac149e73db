/*
 * Holds a title, subtitle and footer, plus a count and image id for each of three driving event
 * kinds.
 */
package app.cards3

import app.cards2.CardData

data class NoMapCardData(
    val title: String,
    val subtitle: String,

    val highSpeedEventCount: Int,
    val highSpeedImageId: Int,

    val brakingEventCount: Int,
    val brakingImageId: Int,

    val distractedDrivingEventCount: Int,
    val distractedDrivingImageId: Int,

    val footer: String
    ) : CardData()
