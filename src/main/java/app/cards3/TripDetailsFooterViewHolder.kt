/*
 * Binds a trip-details footer card. The constructor looks up every child view once, and bind casts
 * the card data, then fills the start and end markers, the route line, the locations, the times
 * and the trip type icon. After that it fills the event rows and the not-scored texts. Up to three
 * event rows are reset on every bind and filled in a fixed order, and each is wired to a click
 * listener that calls the event callback stored by bind. The tag on each icon holds the image id
 * it shows.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventType
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class TripDetailsFooterViewHolder(private val context: Context, view: View) {

    /**
     * Set only in bind, before showEventRows attaches any listener that reads it, so it is set
     * before any event row can be clicked.
     */
    private lateinit var eventClickCallback: (EventType) -> Unit

    private val outerLayout: ConstraintLayout

    private val mapLineAIcon: ImageView
    private val mapLineBIcon: ImageView
    private val mapLine: View
    private val startLocation: TextView
    private val endLocation: TextView
    private val startTime: TextView
    private val endTime: TextView
    private val taggedTripIcon: ImageView

    private val event1Layout: ConstraintLayout
    private val event2Layout: ConstraintLayout
    private val event3Layout: ConstraintLayout
    private val event1Icon: ImageView
    private val event2Icon: ImageView
    private val event3Icon: ImageView
    private val event1Text: TextView
    private val event2Text: TextView
    private val event3Text: TextView

    private val notScoredText: TextView
    private val notScoredInfoText: TextView

    init {
        outerLayout = view.findViewById(ViewIds.tripDetailsFooterView_outerCL)

        mapLineAIcon = view.findViewById(ViewIds.tripDetailsFooterView_MapLineAIV)
        mapLineBIcon = view.findViewById(ViewIds.tripDetailsFooterView_MapLineBIV)
        mapLine = view.findViewById(ViewIds.tripDetailsFooterView_MapLineIV)
        taggedTripIcon = view.findViewById(ViewIds.tripDetailsFooterView_Tagged_trip_iv)

        startLocation = view.findViewById(ViewIds.tripDetailsFooterView_StartLocTV)
        endLocation = view.findViewById(ViewIds.tripDetailsFooterView_EndLocTV)
        startTime = view.findViewById(ViewIds.tripDetailsFooterView_StartTimeTV)
        endTime = view.findViewById(ViewIds.tripDetailsFooterView_EndTimeTV)

        event1Layout = view.findViewById(ViewIds.tripDetailsFooterView_events_event1_CL)
        event2Layout = view.findViewById(ViewIds.tripDetailsFooterView_events_event2_CL)
        event3Layout = view.findViewById(ViewIds.tripDetailsFooterView_events_event3_CL)
        event1Icon = view.findViewById(ViewIds.tripDetailsFooterView_events_event1_IV)
        event2Icon = view.findViewById(ViewIds.tripDetailsFooterView_events_event2_IV)
        event3Icon = view.findViewById(ViewIds.tripDetailsFooterView_events_event3_IV)
        event1Text = view.findViewById(ViewIds.tripDetailsFooterView_events_event1_TV)
        event2Text = view.findViewById(ViewIds.tripDetailsFooterView_events_event2_TV)
        event3Text = view.findViewById(ViewIds.tripDetailsFooterView_events_event3_TV)

        notScoredText = view.findViewById(ViewIds.tripDetailsFooterView_tripNotScored_TV)
        notScoredInfoText = view.findViewById(ViewIds.tripDetailsFooterView_tripNotScoredInformation_TV)
    }

    // Type of the first high speed or contextual speed event in the list.
    private fun findEventType(eventInformationList: ArrayList<EventInformation>): EventType {
        // With no matching entry, indexOfFirst yields -1 and the indexing below then throws
        // IndexOutOfBoundsException; showEventRows decides to call this from the counts, not from
        // the list.
        val speedingIndex = eventInformationList.indexOfFirst {
            it.eventType == EventType.HIGH_SPEED || it.eventType == EventType.CONTEXTUAL_SPEED
        }
        // When both kinds are in the list, the single speeding row reports the type of whichever
        // comes first.
        return eventInformationList[speedingIndex].eventType

    }

    // Fills the event rows in order: distracted driving, speeding, braking.
    private fun showEventRows(footerData: TripDetailsFooterViewData) {

        // Counts the rows filled so far; each shown event takes the next free slot.
        var rowViewCount = 0

        // Every row is hidden and its listener cleared first, so a view bound again keeps nothing
        // from an earlier bind.
        event1Icon.visibility = View.GONE
        event1Text.visibility = View.GONE
        event1Layout.setOnClickListener(null)
        event2Icon.visibility = View.GONE
        event2Text.visibility = View.GONE
        event2Layout.setOnClickListener(null)
        event3Icon.visibility = View.GONE
        event3Text.visibility = View.GONE
        event3Layout.setOnClickListener(null)

        // Any count above zero shows a row, and zero or negative counts show none.
        val highSpeedingNumEvents = footerData.eventInformationAndEventCounts.highSpeedingEventCount > 0
        val contextualSpeedingNumEvents = footerData.eventInformationAndEventCounts.contextualSpeedingEventCount > 0
        val brakingNumEvents = footerData.eventInformationAndEventCounts.brakingEventCount > 0
        val distractedNumEvents = footerData.eventInformationAndEventCounts.distractedDrivingEventCount > 0

        // High and contextual speeding share one row.
        val showSpeeding = highSpeedingNumEvents || contextualSpeedingNumEvents
        val showBraking = brakingNumEvents

        // Distracted driving, when present, always takes row 1.
        if (distractedNumEvents) {
            rowViewCount++
            showEvent1(
                footerData.distractedDrivingEventImageId,
                footerData.distractedDrivingEventText,
                EventType.DISTRACTED_DRIVING
            )
        }
        if (showSpeeding) {
            rowViewCount++
            if (rowViewCount == 1) {
                showEvent1(
                    footerData.speedingEventImageId,
                    footerData.speedingEventText,
                    findEventType(footerData.eventInformationAndEventCounts.eventInformation)
                )
            }else if (rowViewCount == 2) {
                showEvent2(
                    footerData.speedingEventImageId,
                    footerData.speedingEventText,
                    findEventType(footerData.eventInformationAndEventCounts.eventInformation)
                )
            }
        }
        if (showBraking) {
            rowViewCount++
            if (rowViewCount == 1) {
                showEvent1(
                    footerData.brakingEventImageId,
                    footerData.brakingEventText,
                    EventType.BRAKING
                )
            }else if(rowViewCount == 2) {
                showEvent2(
                    footerData.brakingEventImageId,
                    footerData.brakingEventText,
                    EventType.BRAKING
                )
            }else if(rowViewCount == 3) {
                showEvent3(
                    footerData.brakingEventImageId,
                    footerData.brakingEventText,
                    EventType.BRAKING
                )
            }

        }

    }

    /**
     * Shows row 1 with the given drawable, text and event type, and the icon's tag keeps the image
     * id; showEvent2 and showEvent3 do the same for rows 2 and 3.
     */
    private fun showEvent1(imageId: Int, text: String, eventType: EventType) {
        event1Icon.visibility = View.VISIBLE
        event1Text.visibility = View.VISIBLE
        event1Icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                imageId,
                null
            )
        )
        event1Icon.tag = imageId
        event1Text.text = text
        // The lambda reads eventClickCallback at click time, so it calls whichever callback the
        // latest bind stored.
        event1Layout.setOnClickListener { eventClickCallback.invoke(eventType) }
    }

    private fun showEvent2(imageId: Int, text: String, eventType: EventType) {
        event2Icon.visibility = View.VISIBLE
        event2Text.visibility = View.VISIBLE
        event2Icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                imageId,
                null
            )
        )
        event2Icon.tag = imageId
        event2Text.text = text
        event2Layout.setOnClickListener { eventClickCallback.invoke(eventType) }
    }

    private fun showEvent3(imageId: Int, text: String, eventType: EventType) {
        event3Icon.visibility = View.VISIBLE
        event3Text.visibility = View.VISIBLE
        event3Icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                imageId,
                null
            )
        )
        event3Icon.tag = imageId
        event3Text.text = text
        event3Layout.setOnClickListener { eventClickCallback.invoke(eventType) }
    }

    /**
     * Driven only by the not-scored text; no other field of the data is read here.
     */
    private fun showNotScored(footerData: TripDetailsFooterViewData) {
        // An empty text hides both not-scored views.
        if (footerData.tripNotScoredText.length > 0) {
            notScoredInfoText.visibility = View.VISIBLE
            notScoredText.visibility = View.VISIBLE
            // Only the not-scored text is set, and the info text keeps whatever the layout holds.
            notScoredText.text = footerData.tripNotScoredText
        } else {
            notScoredInfoText.visibility = View.GONE
            notScoredText.visibility = View.GONE
        }
    }

    fun bind(baseData: CardData) {
        // Any other CardData subtype makes this cast throw ClassCastException.
        val data = baseData as TripDetailsFooterViewData

        // Stored before showEventRows, so the row listeners it attaches find a callback.
        eventClickCallback = data.eventClickCallback

        // Each image view's tag is set to the resource id of the drawable it shows, and the
        // drawables are loaded with a null theme.
        mapLineAIcon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, data.tripStartImageId, null))
        mapLineAIcon.tag = data.tripStartImageId
        mapLineBIcon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, data.tripEndImageId, null))
        mapLineBIcon.tag = data.tripEndImageId
        // The route line gets its drawable as its background, not as image content.
        mapLine.background = ResourcesCompat.getDrawable(context.resources, data.tripLineBorderImageId, null)
        mapLine.tag = data.tripLineBorderImageId

        startLocation.text = data.tripStartLocation
        endLocation.text = data.tripEndLocation
        startTime.text = data.tripStartTime
        endTime.text = data.tripEndTime

        // The click passes the tripId from the data given to this bind.
        taggedTripIcon.setOnClickListener { data.tripTypeCallback(data.tripId) }
        taggedTripIcon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, data.tripTypeImageId, null))
        taggedTripIcon.tag = data.tripTypeImageId

        // Event rows and the not-scored texts are filled last, after the callback and the fixed
        // fields are set.
        showEventRows(data)
        showNotScored(data)

        // The type tag goes on the outer layout, not on the view passed to the constructor.
        outerLayout.setTag(CardType.TRIP_DETAILS_FOOTER_VIEW)
    }
}
