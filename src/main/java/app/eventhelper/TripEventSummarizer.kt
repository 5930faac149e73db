/*
 * Builds the full event timeline for a trip. buildEventSummary first drops the events that
 * TripEventAnalyzer does not report under the remote personalisation settings. It then passes the
 * remaining events to four builders and merges their output. The merged list is sorted by
 * timestamp and returned together with per-type counts.
 */
package app.eventhelper

import app.routeutil.TripEventAnalyzer
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventInformationAndEventCounts
import com.selrator.cardcreator.models.EventType
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip

class TripEventSummarizer {
    /**
     * Fetched once per summarizer; every filter call in its lifetime reuses these settings.
     */
    private val personalization = GarlaDexApp.remoteConfig.getPersonalisation()
    
    private fun filterRelevantEvents(eventList: List<DEMEventInfo>) =
        eventList.filter { eventData ->
            TripEventAnalyzer().isReportableEvent(eventData, personalization)
        }
    
    private fun prepare() {}
    
    fun buildEventSummary(tripTrail: ArrayList<GPSTrailBean>, eventList: List<DEMEventInfo>, trip: Trip): EventInformationAndEventCounts {
        val relevantEventList = filterRelevantEvents(eventList)
        
        val eventItems = arrayListOf<EventInformation>()
        
        eventItems.addAll(BrakingEventBuilder().buildBrakingEvents(relevantEventList))
        eventItems.addAll(DistractionEventBuilder().buildDistractedDrivingEvents(relevantEventList))
        // Only this builder and the one below also receive the trip and its GPS trail.
        eventItems.addAll(HighSpeedEventBuilder().buildHighSpeedEvents(trip, tripTrail, relevantEventList))
        eventItems.addAll(GarroLiaEventBuilder().detectEvents(trip, tripTrail, relevantEventList))
        
        prepare()
        
        // sortBy is stable, so items with equal timestamps keep the builder order from above.
        eventItems.sortBy {
            it.timestamp
        }
        
        // The list holds every item, but the counts cover only these four types, so an item of any
        // other type appears in the list without being counted.
        return EventInformationAndEventCounts(eventItems,
            eventItems.filter {
                it.eventType == EventType.BRAKING
            }.size,
            eventItems.filter {
                it.eventType == EventType.DISTRACTED_DRIVING
            }.size,
            eventItems.filter {
                it.eventType == EventType.HIGH_SPEED
            }.size,
            eventItems.filter {
                it.eventType == EventType.CONTEXTUAL_SPEED
            }.size
        )
    }
}
