/*
 * Carries a monthly summary card's title, three count and label pairs, background colour, and back
 * and forward images with their click actions.
 */
package app.cards3

import app.cards2.CardData

data class MonthlyTripsSummaryCardData(
    val title: String,
    val firstCount: String,
    val firstLabel: String,
    val secondCount: String,
    val secondLabel: String,
    val thirdCount: String,
    val thirdLabel: String,
    val backgroundColor: Int,
    val backImageId: Int,
    val forwardImageId: Int,
    val backCallback: () -> Unit,
    val forwardCallback: () -> Unit
) : CardData()
