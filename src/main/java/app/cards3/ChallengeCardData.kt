/*
 * Carries the title, subtitle, image, time left and the counts, labels and descriptions for the
 * week, current month and previous month that ChallengeCardView writes into a challenge card.
 */
package app.cards3

import app.cards2.CardData

data class ChallengeCardData(
    val isVisible: Boolean,
    val imageId: Int,
    val title: String,
    val subtitle: String,
    val remainingTime: String,
    val weeklyEventCount: Int,
    val weeklyEventText: String,
    val weeklyEventDescription: String,
    val currentMonthEventCount: Int,
    val currentMonthEventText: String,
    val currentMonthEventDescription: String,
    val previousMonthEventCount: Int,
    val previousMonthEventText: String,
    val previousMonthEventDescription: String
) : CardData()
