/*
 * Binds a ChartCardItem into a pane. The title and body go into TextViews, and the description
 * becomes the layout's accessibility content description. The HTML content is base64-encoded and
 * loaded into a WebView with JavaScript on and content and file access off. The four views are
 * looked up once in the constructor, so the passed view must contain all their ids.
 */
package app.cards3

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R

class TitleBodyPaneHolder(private val context: Context, private val view: View) {
    private val titleView = view.findViewById<TextView>(R.id.titleBodyPane_titleTV)
    private val bodyView = view.findViewById<TextView>(R.id.titleBodyPane_bodyTV)
    private val webView = view.findViewById<WebView>(R.id.titleBodyPane_webView)
    private val descriptionLayout = view.findViewById<LinearLayout>(R.id.titleBodyPane_layout)

    /** Binds the display of this to the information stored in the specified [ChartCardItem]
     * @param [baseData] A [CardData] that is a [ChartCardItem].
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun bind(baseData: CardData) {
        // The cast throws ClassCastException if the data is not a ChartCardItem.
        val data : ChartCardItem = baseData as ChartCardItem
        titleView.text = data.title
        bodyView.text = data.body
        val trueHtmlContent: String
        val trueDescriptionContent: String
        trueHtmlContent = data.content
        trueDescriptionContent = data.description
        descriptionLayout.contentDescription = trueDescriptionContent
        webView.settings.javaScriptEnabled = true
        webView.settings.allowContentAccess = false
        webView.settings.allowFileAccess = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        // Kotlin's toByteArray encodes as UTF-8 by default, which matches the charset declared to
        // loadData. Base64 keeps characters such as '#' and '%' in the HTML from being read as URL
        // syntax.
        val byteContent = trueHtmlContent.toByteArray()
        val webContent = Base64.encodeToString(byteContent, Base64.DEFAULT)
        webView.loadData(webContent, "text/html; charset=UTF-8", "base64")
        // Tags the root view with its card type.
        view.tag = CardType.TITLE_BODY_PANE_WEBVIEW
    }
}
