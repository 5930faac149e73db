/*
 * Exposes the id as a property that is set when the instance is built.
 */
package app.cards3

import com.selrator.garladex.R

/**
 * Supplies the layout of the web view card.
 */
class WebViewLayoutProvider {
    val layoutId = R.layout.card_standard_webview
}
