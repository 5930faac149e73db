/*
 * Carries an error pane's title, plus an instruction and a follow-up instruction, each as styled
 * Spanned text with its own image resource id.
 */
package app.cards3

import android.text.Spanned
import app.cards2.CardData

data class SomethingWentWrongPaneData(
    val title: String,
    val instruction: Spanned,
    val instructionImageId: Int,
    val followupInstruction: Spanned,
    val followupInstructionImageId: Int
) : CardData()
