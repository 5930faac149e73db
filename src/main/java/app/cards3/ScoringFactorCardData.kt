/*
 * Holds a scoring factor's label, its icon and information icon resource ids, horizontal progress
 * data and a no-argument callback.
 */
package app.cards3

import com.selrator.cardcreator.models.HorizontalProgressData
import app.cards2.CardData

data class ScoringFactorCardData(val horizontalProgressData: HorizontalProgressData,
                                 val scoringFactor: String, val scoringFactorIconId: Int,
                                 val informationIconId: Int, val callback: () -> Unit):
    CardData()
