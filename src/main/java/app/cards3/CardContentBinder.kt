/*
 * The four views are looked up once when the binder is built. bind then fills them from
 * GamificationBadgesCardData and rebuilds the badge row from scratch.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

/**
 * Binds the badges card: heading, link, the text shown when there are no badges, and one column
 * (image, title, body) per badge, in the data's order.
 */
class CardContentBinder(private val context: Context, private val view: View) {
    private val headingView: TextView = view.findViewById(ViewIds.gamificationBadges_heading)
    private val linkView: TextView = view.findViewById(ViewIds.gamificationBadges_link)
    private val bodyView: TextView = view.findViewById(ViewIds.gamificationBadges_body)
    private val badgesLayout: LinearLayout = view.findViewById(ViewIds.gamificationBadges_list)

    /**
     * Builds one badge column in code: image, then title, then body, with a click on the whole
     * column passing the badge's drawable id to its callback.
     */
    private fun badgeView(badge: GamificationBadgeData): View {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val image = ImageView(context)
        // A null theme loads the drawable without theme attributes applied.
        image.setImageDrawable(context.resources.getDrawable(badge.imageId, null))
        image.contentDescription = badge.imageContentDescription
        // The drawable id is kept as the tag, so the badge shown can be read back from the view.
        image.tag = badge.imageId
        column.addView(image)
        for (text in listOf(badge.title, badge.body)) {
            val textView = TextView(context)
            textView.text = text
            column.addView(textView)
        }
        column.setOnClickListener { badge.badgeCallback(badge.imageId) }
        return column
    }

    fun bind(baseData: CardData) {
        // Any other CardData type throws ClassCastException here.
        val data = baseData as GamificationBadgesCardData
        headingView.text = data.heading
        linkView.text = data.link
        linkView.setOnClickListener { data.linkCallback() }
        bodyView.text = data.body
        // An empty body hides its view entirely, so it takes no space.
        bodyView.visibility = if (data.body.isEmpty()) View.GONE else View.VISIBLE
        // Rebinding a recycled view replaces its badges instead of adding to them.
        badgesLayout.removeAllViews()
        data.badges.forEach {
            // Zero width with weight 1 gives every badge an equal share: with four badges, each
            // gets a quarter of the row's width.
            badgesLayout.addView(badgeView(it), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The tag marks which card type this view holds.
        view.tag = CardType.GAMIFICATION_BADGES_CARD
    }
}
