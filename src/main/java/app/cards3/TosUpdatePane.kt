/*
 * Inflates the terms-update pane and fills it from TosUpdateCardData. It sets a title, a top
 * paragraph with one coloured range and a click callback, an HTML middle section in a WebView, and
 * a bottom paragraph. The WebView's list styling comes from a text style read by
 * loadStyleAttributes. That method returns colour, font family and font size as strings in that
 * order, with a default for each attribute the style lacks.
 */
package app.cards3

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ResourceIdsD as ColorIds
import app.cards2.LayoutIds
import app.cards2.ResourceIdsH as StyleIds
import app.cards2.StyleableIds
import app.cards2.ViewIds

class TosUpdatePane(private val activityContext: Context) : CardViewFactory {

    private val layoutId: Int = LayoutIds.tosUpdatePane

    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater =
            activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)
        bindTosData(cardData)
        return view
    }

    private fun bindTosData(cardData: CardData) {
        val data = cardData as TosUpdateCardData
        val styleAttributes = loadStyleAttributes(StyleIds.resId)

        val titleTextView: TextView = view.findViewById(ViewIds.tosUpdateCard_title)
        titleTextView.text = data.title

        val bodyTopTextView: TextView = view.findViewById(ViewIds.tosUpdateCard_bodyTop)
        bodyTopTextView.text = data.bodyTop
        // The span covers the fixed characters 18 to 33 of bodyTop, so bodyTop must be at least 34
        // characters long or setSpan throws.
        val updatedText = SpannableString(bodyTopTextView.text)
        updatedText.setSpan(
            ForegroundColorSpan(activityContext.resources.getColor(ColorIds.firstResId)),
            18,
            34,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        bodyTopTextView.text = updatedText
        bodyTopTextView.setOnClickListener { data.callback() }

        val webview: WebView = view.findViewById(ViewIds.tosUpdateCard_bodyMid)
        // %23 is the percent-encoded '#', which loadData content needs, so the colour reaches the
        // page as a CSS hex value; the indices follow loadStyleAttributes' order.
        val html =
            "<html><head><style> ul { color: %23" + styleAttributes[0] + "; " +
                    "font-family: "+ styleAttributes[1] + "; "+
                    "font-size: " + styleAttributes[2] + "px;" +
                    " } </style></head><body>" + data.bodyMid +
                    "</body></html>"
        webview.loadData(html, "text/html", "utf-8")

        val bottomTextview: TextView = view.findViewById(ViewIds.tosUpdateCard_bodyBottom)
        bottomTextview.text = data.bodyBottom

        view.setTag(CardType.TOS_UPDATE_CARD)
    }

    fun loadStyleAttributes(style: Int): List<String> {
        var color = "63727E"
        var fontFamily = "sans-serif"
        var fontSize = "14"

        val typedArray = activityContext.obtainStyledAttributes(
            style,
            StyleableIds.textViewAttrs
        )

        // substring(3) drops the first three characters, so "#FF112233" becomes "112233"; a string
        // shorter than three characters throws.
        val colorStr = typedArray.getString(StyleableIds.colorIndex)
        if (colorStr != null) {
            val substr = colorStr.substring(3)
            if (substr != null) {
                color = substr
            }
        }

        val fontFamilyStr = typedArray.getString(StyleableIds.fontFamilyIndex)
        if (fontFamilyStr != null) {
            fontFamily = fontFamilyStr
        }

        val fontSizeStr = typedArray.getString(StyleableIds.fontSizeIndex)
        if (fontSizeStr != null) {
            // Keeps the text before the first dot, so "14.0sp" becomes "14"; a string without a
            // dot is kept whole.
            fontSize = fontSizeStr.substringBefore('.')
        }

        // All reads must finish before recycle returns the array for reuse.
        typedArray.recycle()

        return listOf(
            color, fontFamily, fontSize
        )
    }
}
