/*
 * Carries a title, progress data, dynamic text and a scoring factor string for one card.
 */
package app.cards3

import app.cards2.CardData
import com.selrator.cardcreator.models.HorizontalProgressData

data class ScoringFactorSliderAndDetailPaneData (
    val title: String,
    val horizontalProgressData: HorizontalProgressData,
    val dynamicText : String,
    val scoringFactor : String
): CardData()
