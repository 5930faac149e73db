/*
 * Card data for a score card: progress ring data, the score with its out-of-ten and dynamic texts,
 * and three count-and-label string pairs.
 */
package app.cards3

import app.cards2.CardData
import com.selrator.cardcreator.models.CircularProgressData

data class ScoreCardData(
    val circularProgressData: CircularProgressData,
    val scoreValue: String,
    val scoreOutOfTenText: String,
    val scoreDynamicText: String,
    val firstCount: String,
    val firstLabel: String,
    val secondCount: String,
    val secondLabel: String,
    val thirdCount: String,
    val thirdLabel: String
) : CardData()
