/*
 * Bridges a common-event listener to the trip engine's callbacks. Each occurred event is converted
 * three ways through TripEventUtils: one is forwarded to the trip event listener, two are kept in
 * in-memory lists, and the event's confidence is kept in a field. When a payload arrives,
 * buildPayload wraps it with client and trip metadata, and sendToDataExchange passes it as a
 * JSONObject, with that stored confidence, to the data-exchange listener. When HF upload is
 * enabled, the payload is also written to a collision file on a background thread. The listener
 * field is lateinit, so setDataExchangeListener or replaceDataExchangeListener must run before a
 * payload is sent; otherwise the send throws, and the throw is caught and logged.
 */
package trip.events

import android.content.Context
import android.os.Build
import collision8.CollisionAmdConfigManager
import com.selrator.commonevent.ICommonEventListener
import com.selrator.commonevent.beans.EventError
import com.selrator.commonevent.beans.EventInfo
import com.selrator.coreEngine.configuration.AutoStopConfig
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange
import com.selrator.coreEngine.driving.DrivingEngineApi
import com.selrator.coreEngine.upload.EventDetail
import com.google.gson.GsonBuilder
import app.storage2.DataStore2
import app.storage2.FilePaths
import java.io.IOException
import org.json.JSONObject
import app.telemetry.event.CommonEventPacketMetaData
import app.telemetry.event.CommonEventPayload
import app.telemetry.event.CommonEventSummary
import kotlinx.serialization.json.JsonElement
import app.sensor.relay.TripEventUtils
import app.sensing.CallEvent
import app.collision.config.InternalConfigurationManager
import trip.AppUtils as EngineUtils
import app.trip3.Logger

open class CommonEventManager(
    val context: Context,
    val tripId: String,
    private val tripCallbacks: DrivingEngineApi
) {

        private val logTag = "CEM_MGR"

        /**
         * CallEvent records in arrival order; clearEvents empties this list.
         */
        private val events: MutableList<CallEvent> = ArrayList()
        /**
         * EventDetail records built from the same events; nothing here clears them, so they build
         * up for the manager's lifetime.
         */
        private val eventRecords = arrayListOf<EventDetail>()
        private lateinit var dataExchangeListener: IDrivingEngineDataExchange
        /**
         * Confidence of the latest successfully converted event, read by sendToDataExchange; stays
         * 0.0 until the first event arrives.
         */
        private var confidence: Float = 0.0f

        private val eventListener = object : ICommonEventListener{

        // Every conversion below gets the same type code 202, tripId and context.
        override fun onEventOccurred(eventInfo: EventInfo) {
            Logger.logDetailed(true, logTag, "onEventOccurred" , "Common Event occurred")
            try {
                // A null conversion skips only the forward, and the storing steps below still run.
                TripEventUtils.toDemEventInfo(eventInfo, 202, tripId, context)?.let {
                    tripCallbacks.getEventListener().onEvent(it)
                }

                // addEvent asserts non-null, so a null record throws into the catch below and
                // skips addRecord and the confidence update.
                addEvent(
                    TripEventUtils.toTripEventRecord(
                        eventInfo,
                        202, tripId, context
                    )
                )

                addRecord(
                    TripEventUtils.toTripEventInfo(
                        eventInfo,
                        202, tripId, context
                    )
                )
                // Converts again only to read the confidence; a null result throws at !!, so
                // confidence keeps its earlier value.
                confidence = TripEventUtils.toDemEventInfo(eventInfo, 202, tripId, context)?.eventConfidence!!
            }catch (e: Exception){
                Logger.logDetailed(true, logTag, "onEventOccurred" , "Exception - ${e.localizedMessage}")
            }

        }

        override fun onEventPayloadCreated(eventData: JsonElement) {
            Logger.logDetailed(true, logTag, "onEventPayloadCreated" , "Common Event Payload created")
            try {
                // Null when trip settings are unavailable.
                val commonEventPayload = buildPayload(eventData)
                commonEventPayload?.let {
                    sendToDataExchange(it)

                    // The data-exchange send has already happened here, so a null configuration
                    // throws at !! after sending and is caught below.
                    if (CollisionAmdConfigManager.getConfiguration(context)!!.enableHFUpload) {
                        persistCommonEventPayload(commonEventPayload, tripId)
                    }
                } ?: Logger.logDetailed(true, logTag,  "onEventPayloadCreated", "commonEventPayload=null")

            }catch (e: Exception){
                Logger.logDetailed(true, logTag, "onEventPayloadCreated" , "Exception -${e.localizedMessage}")
            }
        }

        override fun onLog(message: String) {
            Logger.logDetailed(true, logTag, "CollV3-onLog", message)
        }

        // Errors reported by the event source are ignored.
        override fun onError(error: EventError) {

        }

    }

    /**
     * Clears the stored CallEvents before installing the new receiver; eventRecords are kept.
     */
    @Throws(IOException::class)
    open fun replaceDataExchangeListener(dataExchangeReceiver: IDrivingEngineDataExchange) {
        clearEvents()
        setDataExchangeListener(dataExchangeReceiver)
    }

    open fun clearEvents() {
        if (events.size > 0) {
            events.clear()
        }
    }

    /**
     * A null argument leaves the earlier listener, or the uninitialized field, unchanged and is
     * only logged.
     */
    open fun setDataExchangeListener(dataExchangeListener: IDrivingEngineDataExchange?) {
        if (dataExchangeListener != null) {
            this.dataExchangeListener = dataExchangeListener
            Logger.logTaggedMessage(logTag, "setDataExchangeListener", ", dataExchangeListener: ${this.dataExchangeListener}" )
        }else  Logger.logTaggedMessage(logTag, "setDataExchangeListener",  ", kernelDataExchangeListener: $dataExchangeListener")
    }
    /**
     * Gson output is reparsed into a JSONObject for the listener. Nothing is sent when data
     * exchange is disabled in the internal configuration. An unset lateinit listener throws, and
     * that throw is caught and logged here.
     */
    private fun sendToDataExchange(commonEventPayload: CommonEventPayload) {
        try {
            val eventJson = GsonBuilder().setPrettyPrinting().create().toJson(commonEventPayload)
            val eventPayload = JSONObject(eventJson)
            Logger.logTaggedMessage(logTag, "sendDataExchangeCallback", "dataExchangeListener != null, sending the onReceiveDataExchange callback")
            if (InternalConfigurationManager.getInternalConfiguration(context).isDataExchangeEnabled()) dataExchangeListener.onReceiveDataExchange(eventPayload, tripId, 3, confidence)

        }catch (e: Exception){
            Logger.logDetailed(true, logTag, "sendDataExchangeCallback", "Exception = ${e.localizedMessage}")
        }
    }
    /**
     * Returns the same listener object on every call.
     */
    open fun getEventListener(): ICommonEventListener {
        return eventListener
    }

    fun getTripCallbacks(): DrivingEngineApi {
        return tripCallbacks
    }


    /**
     * Returns the internal list itself, so callers see later additions and clears.
     */
    fun getEvents(): List<CallEvent>? {
        return events
    }

    open fun addEvent(event: CallEvent?) {
        events.add(event!!)
    }

    open fun addRecord(eventDetail: EventDetail?) {
        eventRecords.add(eventDetail!!)
    }

    fun getRecords(): List<EventDetail>? {
        return eventRecords
    }
     /**
      * Writes the payload as JSON text to "<collision folder><tripId>___<millis>". Developer mode
      * selects the staging folder, otherwise the production folder is used.
      */
     fun persistCommonEventPayload(commonEventPayload: CommonEventPayload, tripId: String) {
        try {
            var commonEventPayloadAsJson: String =
                GsonBuilder().setPrettyPrinting().create().toJson(commonEventPayload)

            // Unquote the JSON objects that were serialized as escaped strings
            commonEventPayloadAsJson = commonEventPayloadAsJson.replace("\\\"", "\"", true)
            // Example: Gson writes "data": "{\"a\":1}"; the first replace gives "data": "{"a":1}",
            // this one gives "data": {"a":1}", and the next gives "data": {"a":1}.
            commonEventPayloadAsJson =
                commonEventPayloadAsJson.replace("\"{\"", "{\"", true)
            commonEventPayloadAsJson =
                commonEventPayloadAsJson.replace("}\"", "}", true)


            // Payloads for the same trip get distinct file names unless they fall in the same
            // millisecond, e.g. trip T1 at 1234 ms gives "T1___1234".
            val currentTime = System.currentTimeMillis()
            val fileNameWithFolder =
                if (AutoStopConfig.getInstance().isDeveloperModeEnabled) {
                    "${FilePaths.getStagingCollisionFolder()}${tripId}" + "___" + "$currentTime"
                }else {
                    "${FilePaths.getProductionCollisionFolder()}${tripId}" + "___" + "$currentTime"
                }

            // The write runs on a new thread, so the callback does not wait for it, and the catch
            // below does not cover exceptions thrown inside this thread.
            Thread {
                val status = TripEventUtils.writeTripDataToFile(
                    commonEventPayloadAsJson,
                    fileNameWithFolder
                )
                Logger.logDetailed(
                    true, logTag,"persistCommonEventPayload",
                    "CE persisted status  - $status  , for  - $fileNameWithFolder"
                )

                // Runs after the write returns, whatever status it reported, and uses the engine
                // manager's context.
                EngineUtils.logUserFriendlyMessage("CE persisted successfully", DEMDrivingEngineManager.getContext())
            }.start()
        } catch (e: Exception) {
            Logger.logDetailed(true, logTag, "persistCommonEventPayload", "Exception : ${e.localizedMessage}")
        }
    }
    /**
     * Combines client session, user and device ids, trip summary fields and the raw event JSON
     * into one payload. Returns null when trip settings are missing.
     */
    fun buildPayload(eventData: JsonElement): CommonEventPayload? {
        Logger.logTaggedMessage(logTag, "buildCommonEventData", "true")

        val clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails()
        var commonEventPayload: CommonEventPayload? = null

        if (tripCallbacks == null) {
            Logger.logDetailed(true, logTag, "buildCommonEventData", "iOnGoingTripCallbacks is null")

            return null
        }
        // Supplies distance, start and end locations, and start and last-location times for the
        // summary.
        val tripSummary = tripCallbacks.getTripSettings()

        if (tripSummary == null) {
            Logger.logDetailed(true, logTag, "buildCommonEventData", " tripSummary is null")
            return null

        }


        val messageCreationDateEpoch = System.currentTimeMillis()
        val hfFolder = if (AutoStopConfig.getInstance().isDeveloperModeEnabled) {
            FilePaths.getStagingCollisionFolder()
        } else {
            FilePaths.getProductionCollisionFolder()
        }
        val commonEventPacketMetaData = CommonEventPacketMetaData(
            clientDetails.getSessionToken(),
            clientDetails.getUserId(),
            messageCreationDateEpoch,
            "MB-DE-CE-MSG0001",
            clientDetails.getDeviceId()
        )

        // A new UUID on every call, so building from the same event data twice gives two ids.
        val eventId = EngineUtils.generateUuid()

        // eventData goes in as a string, so it is serialized with escaped quotes, and
        // persistCommonEventPayload removes those escapes before writing. Both times use the
        // preferred time zone from DataStore2.
        val commonEventInfo = CommonEventSummary(
            "A", Build.MODEL, EngineUtils.getFullVersionName(), EngineUtils.getApplicationVersion(context), "A"
            , tripId,
            202, eventId, tripSummary.totalDistanceCovered, DataStore2.getDeviceLocale(context),
            tripSummary.startLocation, tripSummary.endLocation, EngineUtils.getTimeInZone(
                tripSummary.startTime,
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ", DataStore2.getPrefTimeZone(context)
            ),
            EngineUtils.getTimeInZone(tripSummary.lastLocationTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", DataStore2.getPrefTimeZone(context)),
            eventData.toString()
        )

        commonEventPayload = CommonEventPayload(commonEventPacketMetaData, commonEventInfo)

        return commonEventPayload
    }

    /**
     * Does nothing here; it is open so subclasses can override it.
     */
    open fun release() {
    }
}
