/*
 * Holds the text and three text-watcher callbacks for an activation code input pane, carried as
 * CardData alongside the hint, current code and error text.
 */
package app.cards3

import android.text.Editable
import app.cards2.CardData

data class ActivationInputPaneData(
    val hint: String,
    val code: String,
    val error: String,
    val onTextChangedCallback: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit,
    val beforeTextChangedCallback: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit,
    val afterTextChangedCallback: (s: Editable?) -> Unit
) : CardData()
