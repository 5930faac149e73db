/*
 * Binds a trip details header with a title, subtitle, background colour and back and forward image
 * buttons: bind copies TripDetailsHeaderViewData into views looked up at construction and wires
 * each button's click to the matching callback in the data. The card type tag goes on the header
 * layout rather than on the view passed in, which the class keeps no reference to.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class TripDetailsHeaderBinder(private val context: Context,
                              view: View) {
    private val headerView: ConstraintLayout = view.findViewById(ViewIds.tripDetailsHeaderView_CL)
    private val titleView: TextView = view.findViewById(ViewIds.tripDetailsHeaderViewTitle_TV)
    private val subtitleView: TextView = view.findViewById(ViewIds.tripDetailsHeaderViewSubtitle_TV)
    private val backButton: ImageView = view.findViewById(ViewIds.tripDetailsHeaderViewBack_IV)
    private val forwardButton: ImageView = view.findViewById(ViewIds.tripDetailsHeaderViewForward_IV)

    private fun onBackClick(data: TripDetailsHeaderViewData, view: View) {
        data.backCallback.invoke()
    }

    private fun onForwardClick(data: TripDetailsHeaderViewData, view: View) {
        data.forwardCallback.invoke()
    }

    fun bind(baseData: CardData) {
        val data = baseData as TripDetailsHeaderViewData
        titleView.text = data.title
        subtitleView.text = data.subtitle
        headerView.setBackgroundColor(data.backgroundColor)
        backButton.setImageDrawable(context.resources.getDrawable(data.backImageId, null))
        backButton.tag = data.backImageId
        // A disabled button ignores taps, so its callback does not fire; the drawable and tag are
        // set either way.
        backButton.isEnabled = data.backEnabled
        backButton.setOnClickListener { onBackClick(data, it) }
        forwardButton.setImageDrawable(context.resources.getDrawable(data.forwardImageId, null))
        forwardButton.tag = data.forwardImageId
        forwardButton.isEnabled = data.forwardEnabled
        forwardButton.setOnClickListener { onForwardClick(data, it) }
        // Rebinding replaces both click listeners, so only the latest data's callbacks are
        // invoked.
        headerView.tag = CardType.TRIP_DETAILS_HEADER_VIEW
    }
}
