/*
 * Turns an HTML string into styled Spanned text for display.
 */
package app.format

import android.os.Build
import android.text.Html
import android.text.Spanned

class HtmlConverter {

    fun toSpanned(html: String): Spanned {
        // Older platforms lack the flagged overload, so they use the deprecated one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }
}
