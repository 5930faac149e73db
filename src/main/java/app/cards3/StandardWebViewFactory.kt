/*
 * Builds a web card. createView inflates the web view layout into the shared view field, and
 * bindWebView enables file access on the WebView. It then loads either the URL or the inline HTML
 * and tags the root view with STANDARD_WEBVIEW. bindWebView depends on view being assigned first.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewResourceIds

class StandardWebViewFactory(private val context : Context) : CardViewFactory {
    private lateinit var view: View
    private val layoutId = WebViewLayoutProvider().layoutId

    private fun bindWebView(cardData : CardData) {
        val webViewData = cardData as StandardWebViewData

        val standardWebView = view.findViewById<WebView>(ViewResourceIds.standardWebView)
        standardWebView.settings.allowFileAccess = true

        // A non-empty url always wins: url "" with html "<p>Hi</p>" renders that HTML, while any
        // non-empty url ignores html entirely.
        if (webViewData.url.isNotEmpty()) {
            standardWebView.loadUrl(webViewData.url)
        } else {
            // With a null base URL the page is treated as about:blank, so relative links in the
            // HTML have nothing to resolve against.
            standardWebView.loadDataWithBaseURL(
                null,
                webViewData.html,
                "text/html",
                "UTF-8",
                null
            )
        }
        // tag the view with its card type
        view.tag = CardType.STANDARD_WEBVIEW
    }

    override fun createView(cardData: CardData): View {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(layoutId, null)
        bindWebView(cardData)
        return view
    }
}
