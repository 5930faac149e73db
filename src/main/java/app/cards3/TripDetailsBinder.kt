/*
 * Fills a trip-details footer from a MostRecentTripData. bind first writes the title, locations,
 * distance, route-line colours and start/end images directly. It then hands the trip note, event
 * counter and trip-type rows to three private helpers. Next it sets a progress bar passed in
 * separately and wires the action button to the data's vehicle-mode callback. Views are looked up
 * on every bind, so one binder can serve several footers.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.cards2.ViewIds

class TripDetailsBinder(private val context: Context) {
    /**
     * Only the trip id is passed on to the callback; the clicked view argument is not used.
     */
    private fun onFooterActionClick(data: MostRecentTripData, view: View) {
        data.vehicleModeCallback.invoke(data.tripId)
    }

    /**
     * The note is visible whenever the event row or the trip-type row would be, using the same two
     * conditions; e.g. eventCount 2 with blank eventText but speeding text and image set still
     * shows the note.
     */
    private fun bindNoticeVisibility(view: View, data: MostRecentTripData) {
        val tripNoteView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripMarkerText)
        when {
            (data.eventCount > 0 && data.eventText.isNotBlank()) || (data.speedingText.isNotBlank() && data.speedingImageId != 0) -> tripNoteView.visibility = View.VISIBLE
            else -> tripNoteView.visibility = View.GONE
        }
    }

    /**
     * Count and label show or hide together: a count of 0 or a blank label hides both, so a count
     * of "0" is never displayed.
     */
    private fun bindEventCounts(view: View, data: MostRecentTripData) {
        val eventCountView = view.findViewById<TextView>(ViewIds.tripDetailsFooterEventCount)
        val eventTextView = view.findViewById<TextView>(ViewIds.tripDetailsFooterEventCountText)
        when {
            (data.eventCount > 0 && data.eventText.isNotBlank()) -> {
                eventCountView.text = data.eventCount.toString()
                eventCountView.visibility = View.VISIBLE

                eventTextView.text = data.eventText
                eventTextView.visibility = View.VISIBLE
            }
            else -> {
                eventCountView.visibility = View.GONE
                eventTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Needs both a non-blank speeding text and a non-zero image id; if either is missing, the
     * image and the description are both hidden.
     */
    private fun bindTripType(view: View, data: MostRecentTripData) {
        val tripTypeImageView = view.findViewById<ImageView>(ViewIds.tripDetailsFooterTripTypeImage)
        val tripTypeDescriptionView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripTypeDescription)
        when {
            (data.speedingText.isNotBlank() && data.speedingImageId != 0) -> {
                tripTypeImageView.setImageDrawable(context.resources.getDrawable(data.speedingImageId, null))
                tripTypeImageView.tag = data.speedingImageId
                tripTypeImageView.visibility = View.VISIBLE

                tripTypeDescriptionView.text = data.speedingText
                tripTypeDescriptionView.visibility = View.VISIBLE
            }
            else -> {
                tripTypeImageView.visibility = View.GONE
                tripTypeDescriptionView.visibility = View.GONE
            }
        }
    }

    /**
     * view must contain every tripDetailsFooter id looked up here, or findViewById yields null and
     * the first property access throws.
     */
    fun bind(data: MostRecentTripData, view: View, progressBar: ProgressBar) {
        val titleView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTitle)
        titleView.text = data.title

        val tripStartLocationView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripStartLocation)
        tripStartLocationView.text = data.tripStartLocation

        val tripEndLocationView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripEndLocation)
        tripEndLocationView.text = data.tripEndLocation

        val tripDistanceCountView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripDistanceCount)
        tripDistanceCountView.text = data.tripDistanceCount

        val tripDistanceCountTextView = view.findViewById<TextView>(ViewIds.tripDetailsFooterTripDistanceCountText)
        tripDistanceCountTextView.text = data.tripDistanceText

        val tripLineBorderView = view.findViewById<View>(ViewIds.tripDetailsFooterTripLineBorder)
        // getColor resolves a colour resource id; the same id goes into the tag so the applied
        // colour can be read back from the view.
        tripLineBorderView.setBackgroundColor(context.resources.getColor(data.mapData.routeLineBorderColourId))
        tripLineBorderView.tag = data.mapData.routeLineBorderColourId

        val tripLineView = view.findViewById<View>(ViewIds.tripDetailsFooterTripLine)
        tripLineView.setBackgroundColor(context.resources.getColor(data.mapData.routeLineColourId))
        tripLineView.tag = data.mapData.routeLineColourId

        val tripStartImageView = view.findViewById<ImageView>(ViewIds.tripDetailsFooterTripStartImage)
        tripStartImageView.setImageDrawable(context.resources.getDrawable(data.mapData.tripStartImageId, null))
        tripStartImageView.tag = data.mapData.tripStartImageId

        val tripEndImageView = view.findViewById<ImageView>(ViewIds.tripDetailsFooterTripEndImage)
        tripEndImageView.setImageDrawable(context.resources.getDrawable(data.mapData.tripEndImageId, null))
        tripEndImageView.tag = data.mapData.tripEndImageId

        // Despite the variable name this is the footer's action button; its image comes from
        // tripTypeImageId and it receives the click listener below.
        val tripTypeImageView = view.findViewById<ImageView>(ViewIds.tripDetailsFooterActionButton)
        tripTypeImageView.setImageResource(data.tripTypeImageId)
        tripTypeImageView.tag = data.tripTypeImageId

        // bind the trip note, the event counter and the
        // trip type imagery + copy
        bindNoticeVisibility(view, data)
        bindEventCounts(view, data)
        bindTripType(view, data)

        // show or hide the progress spinner depending
        // on what data was provided
        progressBar.visibility = when {
            // The spinner follows only mapData.showProgressSpinner, whatever the other fields
            // hold.
            data.mapData.showProgressSpinner -> View.VISIBLE
            else -> View.GONE
        }

        // called when the action button is clicked
        tripTypeImageView.setOnClickListener {
            // The lambda captures this call's data, and setOnClickListener replaces any earlier
            // listener, so a rebound view reports the newest trip id.
            onFooterActionClick(data, it)
        }
    }
}
