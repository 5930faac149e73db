/*
 * Binds one trip list row: the header, the start and end places, the distance, the trip-line
 * colours and icons, and the optional event and speeding sections. bind casts the data and sets
 * the fixed fields. It then lets three helpers show or hide the divider, the event count and the
 * speeding parts. Last, it sets click listeners that pass the trip id to the two callbacks. Icon
 * and colour views also get their resource id as a tag, so the bound value can be read back from
 * the view.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.R

class TripListItemPane(private val context: Context, view: View) {
	private val outerLayout: LinearLayout = view.findViewById(R.id.tripListItemPane_outerLL)
	private val outerConstraintLayout: ConstraintLayout =
		view.findViewById(R.id.tripListItemPane_outerCL)
	private val headerText: TextView = view.findViewById(R.id.tripListItemPane_headerTV)
	private val startingPointText: TextView = view.findViewById(R.id.tripListItemPane_startingPointTV)
	private val endPointText: TextView = view.findViewById(R.id.tripListItemPane_endPointTV)
	private val tripLineBorder: View = view.findViewById(R.id.tripListItemPane_tripLineBorderV)
	private val tripLine: View = view.findViewById(R.id.tripListItemPane_tripLineV)
	private val startPointIcon: ImageView = view.findViewById(R.id.tripListItemPane_startPointIV)
	private val endPointIcon: ImageView = view.findViewById(R.id.tripListItemPane_endPointIV)
	private val tripTypeIcon: ImageView = view.findViewById(R.id.tripListItemPane_tripTypeIV)
	private val distanceCountText: TextView = view.findViewById(R.id.tripListItemPane_tripDistanceCountTV)
	private val distanceText: TextView = view.findViewById(R.id.tripListItemPane_tripDistanceTextTV)
	private val dividerText: TextView = view.findViewById(R.id.tripListItemPane_dividerTV)
	private val eventCountText: TextView = view.findViewById(R.id.tripListItemPane_eventCountTV)
	private val eventText: TextView = view.findViewById(R.id.tripListItemPane_eventTextTV)
	private val speedingIcon: ImageView = view.findViewById(R.id.tripListItemPane_speedingIV)
	private val speedingText: TextView = view.findViewById(R.id.tripListItemPane_speedingTV)

	/**
	 * The divider shows when the event section or the speeding section is shown. These conditions
	 * must match those in bindEventCount and bindSpeeding, so a change to one means changing the
	 * others. For example, eventCount 0 with speeding text and a non-zero image still shows the
	 * divider.
	 */
	private fun bindDivider(data: TripListItemPaneData) {
		val show = (data.eventCount > 0 && data.eventText.isNotBlank()) ||
			(data.speedingText.isNotBlank() && data.speedingImageId != 0)
		if (show)
			dividerText.visibility = View.VISIBLE
		else
			dividerText.visibility = View.GONE
	}

	private fun bindEventCount(data: TripListItemPaneData) {
		// The section needs both a positive count and non-blank text; a count of 3 with blank text
		// hides both views.
		val show = (data.eventCount > 0 && data.eventText.isNotBlank())
		if (show) {
			eventCountText.text = data.eventCount.toString()
			eventCountText.visibility = View.VISIBLE
			eventText.text = data.eventText
			eventText.visibility = View.VISIBLE
		} else {
			eventCountText.visibility = View.GONE
			eventText.visibility = View.GONE
		}
	}

	private fun bindSpeeding(data: TripListItemPaneData) {
		// A zero image id counts as no image, so speeding stays hidden even when it has text.
		val show =
			data.speedingText.isNotBlank() && data.speedingImageId != 0
		if (show) {
			speedingIcon.setImageResource(data.speedingImageId)
			speedingIcon.tag = data.speedingImageId
			speedingIcon.visibility = View.VISIBLE
			speedingText.text = data.speedingText
			speedingText.visibility = View.VISIBLE
		} else {
			speedingIcon.visibility = View.GONE
			speedingText.visibility = View.GONE
		}
	}

	fun bind(baseData: CardData) {
		val data = baseData as TripListItemPaneData

		headerText.text = data.headerText
		startingPointText.text = data.tripStartLocation
		endPointText.text = data.tripEndLocation
		distanceCountText.text = data.tripDistanceCount
		distanceText.text = data.tripDistanceText
		tripLineBorder.setBackgroundColor(
			context.resources.getColor(data.tripLineBorderColourId)
		)
		// The tag keeps the colour resource id, not the resolved colour value.
		tripLineBorder.tag = data.tripLineBorderColourId
		tripLine.setBackgroundColor(
			context.resources.getColor(data.tripLineColourId, null)
		)
		tripLine.tag = data.tripLineColourId
		startPointIcon.setImageResource(data.tripStartImageId)
		startPointIcon.tag = data.tripStartImageId
		endPointIcon.setImageResource(data.tripEndImageId)
		endPointIcon.tag = data.tripEndImageId
		tripTypeIcon.setImageResource(data.tripTypeImageId)
		tripTypeIcon.tag = data.tripTypeImageId
		bindDivider(data)
		bindEventCount(data)
		bindSpeeding(data)

		// The listeners are set on every bind and replace any earlier ones, so a reused view calls
		// the current data's callbacks.
		tripTypeIcon.setOnClickListener {
			data.tripTypeCallback.invoke(data.tripId)
		}
		outerLayout.setOnClickListener {
			data.cardCallback.invoke(data.tripId)
		}
		// The card type tag goes on the inner constraint layout, not on the outer linear layout.
		outerConstraintLayout.tag = CardType.TRIP_LIST_ITEM_PANE
	}
}
