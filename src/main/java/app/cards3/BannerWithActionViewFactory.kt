/*
 * Builds a tappable banner card. createView inflates the banner layout with no parent and stores
 * it in the shared view field, then bindBanner fills that view. bindBanner sets the background and
 * text colours, the text and the tag, and routes clicks on the banner layout to the data's
 * callback. bindBanner relies on view having been assigned first, and each createView call
 * replaces the stored view.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.LayoutIds
import app.cards2.ViewResourceIds

class BannerWithActionViewFactory(activityContext : Context) : CardViewFactory {
    private val context : Context = activityContext
    private val layoutId : Int = LayoutIds.bannerWithAction
    private lateinit var view : View

    private fun bindBanner(data : CardData) {
        // The cast is unchecked, so data must be a BannerWithActionData or this line throws
        // ClassCastException.
        val bannerData = data as BannerWithActionData

        val bannerL2 = view.findViewById<ConstraintLayout>(ViewResourceIds.bannerLayout)
        val bannerTV = view.findViewById<TextView>(ViewResourceIds.bannerText)

        // backgroundColor and textColor are colour resource ids, resolved against this context by
        // ContextCompat.
        bannerL2.setBackgroundColor(ContextCompat.getColor(context, bannerData.backgroundColor))
        bannerTV.text = bannerData.text
        bannerTV.setTextColor(ContextCompat.getColor(context, bannerData.textColor))

        bannerL2.setOnClickListener { onBannerClick(data, it) }

        view.tag = bannerData.tag
    }

    private fun onBannerClick(data: CardData, view: View) {
        val bannerData = data as BannerWithActionData
        bannerData.callback.invoke()
    }

    override fun createView(data: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(layoutId, null)
        bindBanner(data)
        return view
    }
}
