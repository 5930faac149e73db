package app.accessor

import android.content.Context

import com.selrator.api.vehiclemode.model.VehicleMode
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMSignificantLocation
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.coreEngine.constants.DEMEventType
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingData
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse

import app.format.DateUtils
import app.database2.TripRepository

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Scanner

/**
 * Creates a proxy trip using DEM's DEMTripInfo and fills in a plausible GPS trail and speeding
 * responses using the raw trip files.
 */
class MockTripGenerator {

    /** Vehicle speed for each GPS point. */
    private val speeds = ArrayList<Float>()
    /** Parallel list of speed limits for each reading. */
    private val speedLimits = ArrayList<Int>()

    /**
     * Builds representative events for each supported type using fixed GPS offsets and durations.
     */
    private fun buildEvents(tripInfo: DEMTripInfo): ArrayList<DEMEventInfo> {
        // The event start indices are fixed, and the highest needed is 207, so the trail must have
        // more than 207 points. sendMockTrip guarantees this by requiring 235.
        val events = ArrayList<DEMEventInfo>()
        events.add(createEvent(tripInfo.tripID, 1, 11, 22, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 1, 11, 52, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 1, 11, 102, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 1, 11, 122, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 1, 11, 203, 1, tripInfo.gpsTrailArray))

        events.add(createEvent(tripInfo.tripID, 102, 11, 32, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 102, 11, 57, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 102, 11, 102, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 102, 11, 162, 1, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 102, 11, 207, 1, tripInfo.gpsTrailArray))

        // Speeding events (type 3) span 10 points, and one of them spans 30 points, ending at 159.
        // All other events here span a single point.
        events.add(createEvent(tripInfo.tripID, 3, 11, 20, 10, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 3, 11, 70, 10, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 3, 11, 100, 10, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 3, 11, 130, 30, tripInfo.gpsTrailArray))
        events.add(createEvent(tripInfo.tripID, 3, 11, 170, 10, tripInfo.gpsTrailArray))
        return events
    }

    /**
     * Build a set of events spread over the GPS trail
     * @param tripId string for the trip to tie this event to
     * @param eventType identifies the classification of this event
     * @param eventSensorType identifies which sensor triggered the event
     * @param numberOfEvents - how many events in this set to generate
     * @param gpsTrail - the list of GPS segments that events will come from
     */
    private fun generateEvents(
        tripId: String,
        eventType: Int,
        eventSensorType: Int,
        numberOfEvents: Int,
        gpsTrail: List<DEMSignificantLocation>
    ): List<DEMEventInfo> {
        val events = ArrayList<DEMEventInfo>()
        for (event in 0 until numberOfEvents) {
            // find a pseudo-random point on the GPS trail using range reduction
            val gpsPoint: Int = ((System.currentTimeMillis() + (event * 123456789))
                .times(eventType)
                .rem(gpsTrail.size - 20)
                ).toInt()

            events.add(
                createEvent(
                    tripId,
                    eventType,
                    eventSensorType,
                    gpsPoint,
                    if (eventType == DEMEventType.SPEEDING) 10 else 1,
                    gpsTrail
                )
            )
        }

        return events
    }

    /** Appends a speed reading and the associated limit. */
    private fun recordSpeed(speed: Float, speedLimit: Int) {
        speeds.add(speed)
        speedLimits.add(speedLimit)
    }

    private fun addTimes(
        @Suppress("SameParameterValue") timeComponent1: String,
        @Suppress("SameParameterValue") timeComponent2: String
    ): String {
        // Both parts are parsed on the same base date, and the second is reduced to its offset from
        // that date's midnight before being added. Only the HH:mm:ss of the sum is formatted,
        // which makes the addition wrap past midnight. For example, "23:30:00" plus "00:45:00"
        // gives T00:15:00-06:00, with no change of date.
        val compute = Timestamp.valueOf("2021-01-01 $timeComponent1").time +
                (Timestamp.valueOf("2021-01-01 $timeComponent2").time -
                        Timestamp.valueOf("2021-01-01 00:00:00").time)
        // The "-06:00" offset is fixed text inside the pattern and is never computed from a time
        // zone.
        return DateUtils.helper.formatMillis(compute, "'T'HH:mm:ss'-06:00'")
    }

    /**
     * Creates a DEMEventInfo and associates it to a specific point of the GPS trail
     */
    private fun createEvent(
        @Suppress("SameParameterValue") tripId: String,
        @Suppress("SameParameterValue") eventId: Int,
        sensorType: Int,
        gpsPointNumber: Int,
        gpsPoints: Int,
        gpsTrail: List<DEMSignificantLocation>
    ): DEMEventInfo {
        // The range is inclusive. With 10 points starting at 20, the event ends at point 29, and
        // with 1 point it starts and ends on the same point.
        val endGpsPoint = gpsPointNumber + gpsPoints - 1 // inclusive of point "number", not number + number

        // create some plausible values for these specific to the event type
        val speedChange: Float
        val vehicleSpeed: Float
        when (eventId) {
            1 -> {
                speedChange = 9f
                vehicleSpeed = 36f
            }
            3 -> {
                speedChange = 2f
                vehicleSpeed = 81f
            }
            // Event types 102, 105 and 106 share the same low sample speed.
            102, 105, 106 -> {
                speedChange = 2f
                vehicleSpeed = 11f
            }
            else -> {
                speedChange = 2f
                vehicleSpeed = 25f
            }
        }

        val event = DEMEventInfo()
        event.tripID = tripId
        event.sensorStartReading = 1.0
        event.sensorEndReading = 1.0
        event.gpsStrength = 1
        event.sensorType = sensorType
        event.sampleSpeed = vehicleSpeed
        event.speedChange = speedChange.toDouble()
        event.milesDriven = 0.2

        // gpsPointNumber and endGpsPoint must both be valid trail indices, or the lookup throws.
        event.eventStartTime = gpsTrail[gpsPointNumber].timeStamp
        event.eventEndTime = gpsTrail[endGpsPoint].timeStamp
        event.eventStartLocation = "${gpsTrail[gpsPointNumber].latitude},${gpsTrail[gpsPointNumber].longitude}"
        event.eventEndLocation = "${gpsTrail[endGpsPoint].latitude},${gpsTrail[endGpsPoint].longitude}"
        event.eventDuration = 2.0
        event.eventType = eventId
        event.eventConfidence = 1f
        return event
    }

    /** Loads the canned GPS trail and rewrites each sample to use the supplied date/time. */
    private fun loadGpsTrail(
        context: Context,
        fileIs: Int,
        currentDate: String,
        currentTime: String
    ): List<DEMSignificantLocation> {
        val result = ArrayList<DEMSignificantLocation>()

        val scan = Scanner(
            context.resources.openRawResource(fileIs)
        )
        while (scan.hasNextLine()) {
            val line = scan.nextLine()
            val parts: List<String> = line.split(",")
            val location = DEMSignificantLocation()
            location.latitude = parts[4].toDouble()
            location.longitude = parts[5].toDouble()

            // Characters 1 through 8 of the first field are taken as the sample's time of day, so
            // the field must be at least 9 characters long or substring throws.
            val timeStamp = parts[0].substring(1, 9)
            // currentDate is joined directly to a value that starts with 'T', giving a timestamp
            // such as 2021-01-01T10:05:00-06:00.
            location.timeStamp = currentDate + addTimes(currentTime, timeStamp)

            location.speed = parts[6].toFloat()
            result.add(location)
        }
        return result
    }

    /**
     * lastLocation, endTimeStamp, firstLocation and startTimeStamp index the trail directly, so an
     * empty trail throws.
     */
    private fun lastLocation(demTripInfo: DEMTripInfo): String = demTripInfo.gpsTrailArray.let {
        "${it[it.size-1].latitude},${it[it.size-1].longitude}"
    }
    private fun endTimeStamp(demTripInfo: DEMTripInfo): String = demTripInfo.gpsTrailArray.let {
        it[it.size-1].timeStamp
    }
    private fun firstLocation(demTripInfo: DEMTripInfo): String = demTripInfo.gpsTrailArray.let {
        "${it[0].latitude},${it[0].longitude}"
    }
    private fun startTimeStamp(demTripInfo: DEMTripInfo): String = demTripInfo.gpsTrailArray.let {
        it[0].timeStamp
    }

    /**
     * Creates a ContextualSpeedingResponse based on the recorded speed limit of each GPS point
     */
    private fun buildSpeedingResponse(demTripInfo: DEMTripInfo): ContextualSpeedingResponse {
        val speedResponse = ArrayList<ContextualSpeedingData>()
        demTripInfo.gpsTrailArray.forEachIndexed { i, s ->
            val speedLimit: Int = speedLimits[i]

            speedResponse.add(
                ContextualSpeedingData(
                    timestamp = s.time,
                    longitude = s.longitude,
                    latitude = s.latitude,
                    speedLimit = speedLimit
                )
            )
        }

        return ContextualSpeedingResponse(speedResponse)
    }

    /**
     * Applies the recorded speeds to the GPS Trail point by point.
     */
    private fun applySpeeds(demTripInfo: DEMTripInfo) {
        val segLength = demTripInfo.gpsTrailArray.size
        for (i in 0 until segLength) {
            // speeds is indexed point by point, so populateSpeedLimits must already have recorded
            // a speed for every point.
            demTripInfo.gpsTrailArray[i].speed = speeds[i]
        }
    }

    /**
     * Records a vehicle speed and a speed limit for each GPS point, in blocks of ten points.
     */
    private fun populateSpeedLimits(length: Int) {
        // Each block of ten points gets a fixed speed and speed limit. Every index from 220 up to
        // the last one gets 4 mph against a limit of 40. With a length of 220 or less, the final
        // range is empty and no points match it.
        val lastIndex = length -1
        for (i in 0..lastIndex) {
            when (i) {
                in 0..9 -> {
                    recordSpeed(speed = 20f, speedLimit = 40)
                }
                in 10..19 -> {
                    recordSpeed(speed = 20f, speedLimit = 40)
                }
                in 20..29 -> {
                    recordSpeed(speed = 85f, speedLimit = 50)
                }
                in 30..39 -> {
                    recordSpeed(speed = 65f, speedLimit = 50)
                }
                in 40..49 -> {
                    recordSpeed(speed = 55f, speedLimit = 40)
                }
                in 50..59 -> {
                    recordSpeed(speed = 45f, speedLimit = 30)
                }
                in 60..69 -> {
                    recordSpeed(speed = 39f, speedLimit = 30)
                }
                in 70..79 -> {
                    recordSpeed(speed = 85f, speedLimit = 40)
                }
                in 80..89 -> {
                    recordSpeed(speed = 39f, speedLimit = 40)                }
                in 90..99 -> {
                    recordSpeed(speed = 51f, speedLimit = 40)                }
                in 100..109 -> {
                    recordSpeed(speed = 80f, speedLimit = 40)                }
                in 110..119 -> {
                    recordSpeed(speed = 51f, speedLimit = 40)                }
                in 120..129 -> {
                    recordSpeed(speed = 39f, speedLimit = 40)                }
                in 130..139 -> {
                    recordSpeed(speed = 82f, speedLimit = 80)                }
                in 140..149 -> {
                    recordSpeed(speed = 81f, speedLimit = 50)                }
                in 150..159 -> {
                    recordSpeed(speed = 80f, speedLimit = 80)                }
                in 160..169 -> {
                    recordSpeed(speed = 79f, speedLimit = 70)                }
                in 170..179 -> {
                    recordSpeed(speed = 80f, speedLimit = 80)                }
                in 180..189 -> {
                    recordSpeed(speed = 52f, speedLimit = 40)                }
                in 190..199 -> {
                    recordSpeed(speed = 51f, speedLimit = 40)                }
                in 200..209 -> {
                    recordSpeed(speed = 50f, speedLimit = 40)                }
                in 210..219 -> {
                    recordSpeed(speed = 49f, speedLimit = 40)                }
                in 220..lastIndex -> {
                    recordSpeed(speed = 4f, speedLimit = 40)                }
            }
        }
    }

    /**
     * Copies the trail loaded from file without points 25 through 50 and records two segments
     */
    private fun trimSegment(
        gpsTrailFromFile: List<DEMSignificantLocation>,
        gpsTrail: ArrayList<DEMSignificantLocation>,
        demTripInfo: DEMTripInfo
    ) {
        gpsTrailFromFile.forEachIndexed { i, s ->
            if (i < 25 || i >= 51) {
                gpsTrail.add(s)
            }
        }

        // The segment start times come from the untrimmed file list, and index 51 is the first
        // point kept after the gap.
        demTripInfo.segments= listOf(
            gpsTrailFromFile[0].timeStamp,
            gpsTrailFromFile[51].timeStamp
        )
    }

    /**
     * Copies the full trail loaded from file and records a single segment
     */
    private fun useFullTrail(
        gpsTrail: ArrayList<DEMSignificantLocation>,
        gpsTrailFromFile: List<DEMSignificantLocation>,
        demTripInfo: DEMTripInfo

    ) {
        gpsTrail.addAll(gpsTrailFromFile)
        demTripInfo.segments = listOf(
            gpsTrailFromFile[0].timeStamp
        )
    }

    /**
     * Generates all events to fill in the debug trip
     */
    private fun addEvents(
        instantDebugTrip: InstantDebugTrip,
        gpsTrail: ArrayList<DEMSignificantLocation>,
        demTripInfo: DEMTripInfo
    ) {
        val eventList = ArrayList<DEMEventInfo>()
        // The events are generated against the trail after any trimming, so their indices refer to
        // the kept points rather than to the file's original numbering.
        eventList.addAll(generateEvents(instantDebugTrip.tripId,3,11,instantDebugTrip.speedingEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,1,11,instantDebugTrip.brakingEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,102,11,instantDebugTrip.phoneUnlockEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,105,11,instantDebugTrip.incomingCallEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,106,11,instantDebugTrip.outgoingCallEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,105,10,instantDebugTrip.incomingHandsFreeCallEventCount, gpsTrail))
        eventList.addAll(generateEvents(instantDebugTrip.tripId,106,10,instantDebugTrip.outgoingHandsFreeCallEventCount, gpsTrail))
        demTripInfo.eventList = eventList
    }

    /**
     * Fill in the shared info we're re-using between multiple trips
     */
    private fun fillTripInfo(
        demTripInfo: DEMTripInfo,
        gpsTrail: ArrayList<DEMSignificantLocation>,
        instantDebugTrip: InstantDebugTrip
    ) {
        // The trail must be assigned before the helpers below run, because they read it back from
        // demTripInfo.
        demTripInfo.gpsTrailArray = gpsTrail
        demTripInfo.startLocation = firstLocation(demTripInfo)
        demTripInfo.endLocation = lastLocation(demTripInfo)
        demTripInfo.startTime = startTimeStamp(demTripInfo)
        demTripInfo.endTime = endTimeStamp(demTripInfo)
        demTripInfo.tripID = instantDebugTrip.tripId
        demTripInfo.distanceCovered = 2.5
        demTripInfo.terminationId = 0
        demTripInfo.terminationType = instantDebugTrip.terminationReasonCode
    }

    /**
     * Generate a full trip, depending on the data configured in [instantDebugTrip]
     *
     * @param instantDebugTrip basic data required by DEM to process a trip and for our app to display it
     * @return DEMTripInfo for the mocked trip
     */
    fun createTrip(instantDebugTrip: InstantDebugTrip): DEMTripInfo {
        // generate DEM trip
        val demTripInfo = DEMTripInfo()

        // Trip depends on whether the test is asking us to include Contextual Speeding info
        val gpsTrailFile = if (instantDebugTrip.includeContextualSpeedingEvent)
            // The file chosen here determines which GPS trail is loaded; the contextual-speed file
            // is used only when the flag is set.
            R.raw.tripfilecontextualspeed
        else
            R.raw.tripfile

        // load up the trip details from our GPS stub file
        val gpsTrailFromFile = loadGpsTrail(
            GarlaDexApp.getInstance().applicationContext,
            gpsTrailFile,
            instantDebugTrip.date,
            instantDebugTrip.startTime
        )
        val gpsTrail = ArrayList<DEMSignificantLocation>()
        // Mock a trip based on what the test is asking us to do
        if (instantDebugTrip.missingGpsSequence) {
            // Provide a trip missing a segment of the GPS trail
            trimSegment(gpsTrailFromFile, gpsTrail, demTripInfo)
        } else {
            // Provide a trip using the full test file
            useFullTrail(gpsTrail, gpsTrailFromFile, demTripInfo)
        }
        // fillTripInfo must run before addEvents because it assigns the trip ID to demTripInfo.
        // The events themselves take their trip ID from instantDebugTrip, so both end up
        // consistent.
        fillTripInfo(demTripInfo, gpsTrail, instantDebugTrip)
        addEvents(instantDebugTrip, gpsTrail, demTripInfo)

        return demTripInfo
    }

    fun generateTripId(vehicleMode: String) = "$vehicleMode-${System.currentTimeMillis()}"

    private fun acceptResult(integer: Int?) {
        // do nothing
    }

    fun sendMockTrip() {
        // GPS Trail is going to be 235 segments
        val currentTime = SimpleDateFormat("HH:mm:ss").format(Date())
        val gpsTrail = ArrayList<DEMSignificantLocation>()
        val gpsTrailFromFile = loadGpsTrail(
            context = GarlaDexApp.getInstance().applicationContext,
            fileIs = R.raw.tripfile,
            currentDate = DateUtils.helper.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"),
            currentTime = currentTime
        )
        // The fixed speed blocks and the fixed event indices assume exactly 235 points.
        if (gpsTrailFromFile.size != 235) {
            throw Exception ("Test GPS Trail has changed - unable to mock trail and events")
        }
        gpsTrail.addAll(gpsTrailFromFile)

        val instantDebugTrip = DEMTripInfo()
        instantDebugTrip.tripID = generateTripId(
           VehicleMode.AUTOMOBILE_DRIVER.mode
        )
        instantDebugTrip.gpsTrailArray = gpsTrail
        instantDebugTrip.startLocation = firstLocation(instantDebugTrip)
        instantDebugTrip.endLocation = lastLocation(instantDebugTrip)
        instantDebugTrip.startTime = startTimeStamp(instantDebugTrip)
        instantDebugTrip.endTime = endTimeStamp(instantDebugTrip)
        instantDebugTrip.distanceCovered = 2.5
        instantDebugTrip.terminationId = 0
        // Unlike createTrip, the termination type here is hardcoded to -1 instead of being taken
        // from a configuration.
        instantDebugTrip.terminationType = -1
        instantDebugTrip.segments = listOf(
            gpsTrailFromFile[0].timeStamp
        )

        instantDebugTrip.gpsTrailArray = gpsTrail
        // Speeds and limits are recorded here before applySpeeds and buildSpeedingResponse read
        // them by index.
        populateSpeedLimits(gpsTrail.size)
        applySpeeds(instantDebugTrip)

        // buildEvents reads the trail timestamps, which the speed pass above leaves unchanged.
        instantDebugTrip.eventList = buildEvents(instantDebugTrip)
        val speedingResponse = buildSpeedingResponse(instantDebugTrip)

        val tripRepository = TripRepository.getInstance()
        tripRepository.asyncInsertTrip(
            instantDebugTrip,
            true,
            emptyList()
        )

        // adding some artificial delay
        Thread.sleep(1000)

        // The result of the save is passed to acceptResult, which discards it.
        tripRepository.asyncSaveSpeedingResponse(instantDebugTrip.tripID, speedingResponse, ::acceptResult)
    }
}
