/*
 * Builds a SpannableString from the full text, marks each given part at its first occurrence with
 * a span, and installs LinkMovementMethod so that taps on the view reach those spans. The three
 * public methods differ only in where the text and spans come from; all of them end in show.
 */
package migration

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import com.selrator.garladex.R

/**
 * Puts the migration screen's contact and FAQ text into a text view, with the given parts
 * tappable.
 */
class MigrationLinkHelper {

    /**
     * Joins both strings with one space; the phone part links to a tel: URL, and the FAQ part
     * links to its own text as a URL.
     */
    fun setPhoneLink(context: Context, phone: String, faqLink: String, textView: TextView) {
        val text = context.getString(R.string.migration_full_screen_small_text_contactNumber, phone) +
            " " + context.getString(R.string.migration_full_screen_small_text_faqLink, faqLink)
        show(textView, text, phone to URLSpan("tel:$phone"), faqLink to URLSpan(faqLink))
    }

    fun setContactLinks(
        resText: String,
        clickableText: String,
        callback: ClickableSpan,
        callback2: ClickableSpan,
        clickableText2: String,
        textView: TextView
    ) = show(textView, resText, clickableText to callback, clickableText2 to callback2)

    fun setFaqLink(resText: String, clickableText: String, callback: ClickableSpan, textView: TextView) =
        show(textView, resText, clickableText to callback)

    // A part that is empty or not in the text stays plain.
    private fun show(textView: TextView, text: String, vararg links: Pair<String, Any>) {
        val spannable = SpannableString(text)
        for ((part, span) in links) {
            // Only the first occurrence is marked: in "FAQ or FAQ" the part "FAQ" spans 0 to 3.
            val start = text.indexOf(part)
            if (part.isNotEmpty() && start >= 0) {
                spannable.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
