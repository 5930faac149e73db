/*
 * Inflates the streaks drawer layout on each createView call and copies StreaksDrawerData's text
 * fields into its title, subtitle, two titled sections and footer. It then tags the root with its
 * card type. The view field holds only the latest inflated layout, and the binding step reads it,
 * so binding must follow inflation.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.LayoutIds
import app.cards2.ViewIds

class StreaksDrawerPane(private val context: Context) : CardViewFactory {

    private val layoutId: Int = LayoutIds.streaksDrawerPane

    private lateinit var view: View

    override fun createView(cardData: CardData): View {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent, the root's layout parameters are not applied here; the code that
        // attaches the view decides them.
        view = inflater.inflate(layoutId, null)
        bindStreaksData(cardData)
        return view
    }

    private fun bindStreaksData(cardData: CardData) {
        // Throws ClassCastException for any other CardData type.
        val data = cardData as StreaksDrawerData

        // Each lookup searches the freshly inflated layout; an absent id yields null, which the
        // non-null TextView declaration rejects with an exception.
        val mainTitle: TextView = view.findViewById(ViewIds.streaksDrawer_title)
        mainTitle.text = data.title
        val subtitle: TextView = view.findViewById(ViewIds.streaksDrawer_subtitle)
        subtitle.text = data.subtitle

        val perfectTripTitle: TextView = view.findViewById(ViewIds.streaksDrawer_perfectTripTitle)
        perfectTripTitle.text = data.perfectTripTitle
        val perfectTripBody: TextView = view.findViewById(ViewIds.streaksDrawer_perfectTripBody)
        perfectTripBody.text = data.perfectTripBody

        val distractedDrivingTitle: TextView = view.findViewById(ViewIds.streaksDrawer_noDistractedDrivingTripTitle)
        distractedDrivingTitle.text = data.noDistractedDrivingTripTitle
        val distractedDrivingBody: TextView = view.findViewById(ViewIds.streaksDrawer_noDistractedDrivingTripBody)
        distractedDrivingBody.text = data.noDistractedDrivingTripBody

        val footer: TextView = view.findViewById(ViewIds.streaksDrawer_footer)
        footer.text = data.footer

        view.setTag(CardType.STREAKS_DRAWER)
    }
}
