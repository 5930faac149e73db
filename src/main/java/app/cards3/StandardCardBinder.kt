/*
 * Fills an agree/disagree view from AgreeDisagreeViewData. The constructor looks up the agree
 * button and the disagree text once. bind casts the data, sets both labels upper-cased in the
 * default locale, tints the button and colours the disagree text with the same colour, and
 * connects each click to its callback.
 */
package app.cards3

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R
import java.util.Locale

class StandardCardBinder(private val context: Context, private var view: View) {
    /**
     * Both ids must be present in the passed view, because the lookups run during construction.
     */
    private val agreeButton: Button = view.findViewById(R.id.agreeDisagree_agreeBtn)
    private val disagreeText: TextView = view.findViewById(R.id.agreeDisagree_disagreeTV)
    private fun onAgreeClicked(data: AgreeDisagreeViewData, view: View) {
        data.agreeButtonCallback()
    }

    private fun onDisagreeClicked(data: AgreeDisagreeViewData, view: View) {
        data.disagreeButtonCallback()
    }

    fun bind(data: CardData) {
        // The cast throws ClassCastException for any other CardData subtype.
        val agreeDisagreeViewData = data as AgreeDisagreeViewData
        // Set the contents of the controls.
        agreeButton.text = agreeDisagreeViewData.agreeButtonText.uppercase(Locale.getDefault())
        // mutate() gives this button its own drawable state, so the filter does not spread to
        // other views sharing the same background drawable. SRC mode draws the filter colour in
        // place of the drawable's own colours.
        agreeButton.background.mutate().colorFilter = PorterDuffColorFilter(agreeDisagreeViewData.agreeButtonBackgroundColourHex,
            PorterDuff.Mode.SRC)
        agreeButton.setOnClickListener {
            onAgreeClicked(agreeDisagreeViewData, it)
        }
        disagreeText.text = agreeDisagreeViewData.disagreeButtonText.uppercase(Locale.getDefault())
        disagreeText.setOnClickListener {
            onDisagreeClicked(agreeDisagreeViewData, it)
        }
        disagreeText.setTextColor(agreeDisagreeViewData.agreeButtonBackgroundColourHex)
        // Tags the root view with its card type.
        view.tag = CardType.AGREE_DISAGREE_VIEW
    }
}
