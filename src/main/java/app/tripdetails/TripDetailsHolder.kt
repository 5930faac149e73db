/*
 * Binds one Trip to a trip details layout: dates, times, places, distance, duration, a scoring
 * section and a tag icon. Every view is looked up once at construction, so the view passed in must
 * contain all these ids. bindTrip fills the text fields, then TripFormatter.dispatchTripScoring
 * receives three section renderers, each of which sets the visibility of both the events and
 * no-score sections. Tapping the tag icon asks TripDetailsView to show the header for the last
 * bound trip.
 */
package app.tripdetails

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.CalendarHelper
import com.selrator.garladex.model.Trip
import app.format.DateUtils
import app.routeutil.TripFormatter
import app.flags.isOne

class TripDetailsHolder(private val tripDetailsViewInterface: TripDetailsView, view: View) : View.OnClickListener {
    private val calendarHelper: CalendarHelper = CalendarHelper()
    private val dateHeaderView: TextView = view.findViewById(R.id.date_header_tv)
    private val startTimeView: TextView = view.findViewById(R.id.startTimeTV)
    private val endTimeView: TextView = view.findViewById(R.id.endTimeTV)
    private val startLocationView: TextView = view.findViewById(R.id.startLocTV)
    private val endLocationView: TextView = view.findViewById(R.id.endLocTV)
    private val distanceView: TextView = view.findViewById(R.id.distanceTV)
    private val bulletView: TextView = view.findViewById(R.id.bullet_pointTV)
    private val durationView: TextView = view.findViewById(R.id.durationTV)
    /**
     * Stays null until bindTrip runs; onClick passes it on as it is.
     */
    private var trip: Trip? = null

    fun getTagIcon(): ImageView? {
        return tagIcon
    }

    private val tagIcon: ImageView = view.findViewById(R.id.tagged_trip_iv)
    private val eventCountView: TextView =
        view.findViewById(R.id.trip_details_event_count_tv)

    private val eventLabelView: TextView =
        view.findViewById(R.id.trip_details_events_label_tv)
    private val eventCountIcon: ImageView =
        view.findViewById(R.id.trip_details_event_count_iv)
    private val summaryView: View = view.findViewById(R.id.tripDetailsFooter_summaryView)
    private val eventsLayout: ConstraintLayout =
        view.findViewById(R.id.trip_details_events_CL)
    private val noScoreLayout: ConstraintLayout =
        view.findViewById(R.id.trip_details_noScore_CL)
    private val noScoreView: TextView = view.findViewById(R.id.trip_details_noScore_TV)
    private val noEventsLabelView: TextView =
        view.findViewById(R.id.trip_details_noEvents_label_tv)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below tagIcon's declaration or it would read an unassigned field.
     */
    init {
        tagIcon.setOnClickListener(this)
    }

    private fun updateEventLabel(trip: Trip) {
        val eventCount: Int = trip.totalEventCount
        if (eventCount != 0) {
            // Any count other than 1 takes the plural label. For example, 1 shows "event" and 3
            // shows "events"; a count of 0 instead hides the label, icon and count and shows the
            // no-events text.
            val labelId: Int = if (eventCount != 1) {
                R.string.events
            } else {
                R.string.event
            }
            eventLabelView.setText(labelId)
            setEventViews(
                View.VISIBLE,
                View.VISIBLE,
                View.VISIBLE,
                View.GONE
            )
        } else {
            noEventsLabelView.setText(R.string.noEvents)
            setEventViews(
                View.GONE,
                View.GONE,
                View.GONE,
                View.VISIBLE
            )
        }
    }

    private fun setEventViews(
        eventLabelViewVisibility: Int,
        eventCountIconVisibility: Int,
        eventCountViewVisibility: Int,
        noEventsLabelViewVisibility: Int
    ) {
        eventLabelView.visibility = eventLabelViewVisibility
        eventCountIcon.visibility = eventCountIconVisibility
        eventCountView.visibility = eventCountViewVisibility
        noEventsLabelView.visibility = noEventsLabelViewVisibility
    }

    /**
     * INVISIBLE hides the events section but keeps its space in the layout, unlike the GONE used
     * by the other two renderers.
     */
    private fun doNotShowEventCountOrTripNotScored() {
        setSectionVisibility(
            View.INVISIBLE,
            View.GONE
        )
    }

    /**
     * The events section is shown even for a zero count; updateEventLabel then switches its inner
     * views to the no-events text.
     */
    private fun showEventCount(trip: Trip) {
        setSectionVisibility(
            View.VISIBLE,
            View.GONE
        )
        eventCountView.text = trip.totalEventCount.toString()
        updateEventLabel(trip)
    }

    private fun setSectionVisibility(
        eventsLayoutVisibility: Int,
        noScoreLayoutVisibility: Int
    ) {
        // Setting both sections on every call means a second bindTrip replaces whatever the
        // previous trip showed.
        eventsLayout.visibility = eventsLayoutVisibility
        noScoreLayout.visibility = noScoreLayoutVisibility
    }

    private fun showTripNotScoredOrTripNotDiscounted(trip: Trip) {
        setSectionVisibility(
            View.GONE,
            View.VISIBLE
        )
        isOne(
            GarlaDexApp.remoteConfig.getConfig().score.enable
        )
        noScoreView.text = ""

    }

    fun bindTrip(trip: Trip) {
        this.trip = trip
        // Each call overwrites every text field, so one holder can be bound to different trips in
        // turn.
        dateHeaderView.text = calendarHelper.getHeaderDate(trip)
        startTimeView.text =
            (GarlaDexApp.getInstance().resources.getString(R.string.departed) +
                DateUtils.formatTimeOfDay(
                    trip.startTime
                )
                )
        endTimeView.text =
            (GarlaDexApp.getInstance().resources.getString(R.string.arrived) +
                DateUtils.formatTimeOfDay(
                    trip.endTime
                )
                )
        startLocationView.text = trip.startLocName
        endLocationView.text = trip.endLocName
        distanceView.text = TripFormatter.formatDistanceMiles(trip.distance)
        bulletView.text = GarlaDexApp.getInstance().resources.getString(R.string.bullet_point)
        // Duration is computed from the start and end times using the given pattern, converted,
        // and then formatted.
        durationView.text =
            TripFormatter.formatDuration(
                DateUtils.toDuration(
                    DateUtils
                        .durationMillis(
                            trip.startTime,
                            trip.endTime,
                            "yyyy-MM-dd'T'HH:mm:ss"
                        )
                ),
                true
            )

        TripFormatter.dispatchTripScoring(trip,
            ::showEventCount,
            ::doNotShowEventCountOrTripNotScored,
            ::showTripNotScoredOrTripNotDiscounted)

        tripDetailsViewInterface.setTripTypeIcon(trip.tripType, tagIcon)
        // The configured primary colour is prefixed with "#", so a value such as "1A2B3C" becomes
        // "#1A2B3C"; Color.parseColor throws IllegalArgumentException if the result is not a valid
        // colour.
        summaryView.setBackgroundColor(
            Color.parseColor(
                ("#" + GarlaDexApp.remoteConfig.getConfig().colourScheme.primary)
            ))

    }

    override fun onClick(view: View) {
        // Only the tag icon is registered with this listener in init, but the check keeps other
        // views from triggering the header.
        if (view == tagIcon) {
            tripDetailsViewInterface.showTripHeader(trip)
        }
    }

}
