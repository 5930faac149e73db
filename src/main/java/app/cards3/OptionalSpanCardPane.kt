/*
 * Binds a card whose body can carry a coloured, clickable span and whose title is hidden when
 * empty. bind casts the data and sets the body text first, because applySpan wraps whatever text
 * the view already holds. It then sets the title and tags the view with its card type.
 */
package app.cards3

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R

class OptionalSpanCardPane(private val context: Context, private val view: View) {
	private val titleText = view.findViewById<TextView>(R.id.optionalSpanCard_titleTV)
	private val bodyText = view.findViewById<TextView>(R.id.optionalSpanCard_bodyTV)

	private fun applySpan(textView: TextView, start: Int, end: Int, callback: () -> Unit) {
		// An end of 0 means no span, so the body stays plain and gets no click listener.
		if (end == 0) return
		val spannableString = SpannableString(textView.text)
		spannableString.setSpan(
			ForegroundColorSpan(context.resources.getColor(R.color.spanColour)),
			start, end,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
		)
		textView.text = spannableString
		textView.setOnClickListener { callback.invoke() }
	}

	private fun setTextOrHide(textView: TextView, title: String) {
		val visibility = if (title.isEmpty()) {
			textView.text = ""
			View.GONE
		} else {
			textView.text = title
			View.VISIBLE
		}
		textView.visibility = visibility
	}

	fun bind(baseData: CardData) {
		// Any other CardData subtype makes this cast throw ClassCastException.
		val data = baseData as BodyOptionalSpanOptionalTitleCardData
		val callback = data.callback

		bodyText.text = data.body
		applySpan(bodyText, data.spanStart, data.spanEnd, callback)
		setTextOrHide(titleText, data.title)
		view.tag = CardType.BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD
	}
}
