/*
 * Keeps rolling windows of accelerometer, gyroscope, barometer and location samples, each trimmed
 * to config.sensorSampleHistoryDuration measured back from the newest sample. On each trigger,
 * startPostEventData copies the windows into per-trigger snapshots, and every later sample is
 * appended to all open snapshots. computeDrivingEvent reads the oldest snapshot without removing
 * it, runs the model, reports a DrivingEventInfo to the listener and queues it with the
 * ModelOutputs. finishPostEventCollection then removes that snapshot, event and output together,
 * and emits a payload only if collFpOutput reaches collUploadThreshold. Because these queues pair
 * up by position, each trigger must go through start, compute and finish in that order.
 */
package collision.data

import android.location.Location
import app.predict.TfliteModelRunner
import com.selrator.collisionevent.beans.payload.LocationData
import com.selrator.collisionevent.beans.payload.MotionData
import com.selrator.collisionevent.beans.payload.PressureData
import com.selrator.collisionevent.beans.payload.TriggerData
import com.selrator.collisionevent.beans.samples.EventTrigger
import com.selrator.collisionevent.beans.samples.LocationSample
import com.selrator.collisionevent.beans.samples.ModelOutputs
import com.selrator.collisionevent.beans.samples.MotionSample
import com.selrator.collisionevent.beans.samples.PressureSample
import com.selrator.collisionevent.configuration.CollisionConfiguration
import com.selrator.commonevent.ICommonEventListener
import com.selrator.commonevent.beans.DrivingEventInfo
import collision.logging.Logger
import window.WindowUtils
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Listens for incoming sensor samples and generates event payloads.
 */
class DataManager(
    private val predictionManager: TfliteModelRunner,
    private val sensorProcessor: SensorDataProcessor,
    private val payloadManager: PayloadBuilder,
    private val listener: ICommonEventListener?,
    private val config: CollisionConfiguration,
    private val logger: Logger
) {
    // Current data samples
    private val accelSamples = ConcurrentLinkedQueue<MotionSample>()
    /**
     * The four live windows are trimmed only when a sample of the same sensor arrives, so each
     * window's span follows its own sensor's latest timestamp.
     */
    private val gyroSamples = ConcurrentLinkedQueue<MotionSample>()
    private val baroSamples = ConcurrentLinkedQueue<PressureSample>()
    private val locationSamples = ConcurrentLinkedQueue<LocationSample>()

    // Samples collected after triggered events
    private val accelPostEventDataList =
        ConcurrentLinkedQueue<Queue<MotionSample>>()
    /**
     * Element i of each of the four post-event lists belongs to the same trigger, oldest first;
     * these snapshots are never trimmed and keep growing until removed.
     */
    private val gyroPostEventDataList =
        ConcurrentLinkedQueue<Queue<MotionSample>>()
    private val baroPostEventDataList =
        ConcurrentLinkedQueue<Queue<PressureSample>>()
    private val locPostEventDataList =
        ConcurrentLinkedQueue<Queue<LocationSample>>()

    // DrivingEventInfo Queue
    private val drivingEvents =
        ConcurrentLinkedQueue<DrivingEventInfo>()

    // Model outputs Queue
    private val modelOutputs =
        ConcurrentLinkedQueue<ModelOutputs>()

    /**
     * Location.distanceBetween writes the straight-line distance in meters into results[0]; a
     * one-element array is enough because only the distance is read.
     */
    private fun distanceMeters(
        start: LocationSample,
        end: LocationSample
    ): Float {
        val results = floatArrayOf(0f)
        Location.distanceBetween(
            start.latitude.toDouble(),
            start.longitude.toDouble(),
            end.latitude.toDouble(),
            end.longitude.toDouble(),
            results
        )
        return results[0]
    }

    /**
     * Without location samples, only confidence and start/end system times are set. Otherwise
     * speeds and end position come from the first and last location fixes, duration from the
     * motion samples, and distance is the straight line between the first and last fix, not the
     * path driven. motionSamples must be non-empty in that branch, or first() throws
     * NoSuchElementException.
     */
    private fun buildDrivingEvent(
        eventSystemStart: Long,
        eventSystemEnd: Long,
        eventSpeed: Float,
        eventLatitude: Double,
        eventLongitude: Double,
        eventConfidence: Float,
        dataQuality: FloatArray?,
        sampleSpeed: Float,
        motionSamples: Array<MotionSample>,
        locSamples: Array<LocationSample>?
    ): DrivingEventInfo {
        var drivingEvent: DrivingEventInfo
        if (locSamples == null || locSamples.isEmpty()) {
            drivingEvent = DrivingEventInfo(
                eventConfidence,
                startTime = eventSystemStart,
                endTime = eventSystemEnd
            )
            logger.info(LOG_TAG, "buildDrivingEvent", "Missing Location Data!")
        } else {
            val startSpeed = locSamples.first().speed
            val endSpeed = locSamples.last().speed
            val endLatitude = locSamples.last().latitude
            val endLongitude = locSamples.last().longitude
            // Timestamps are nanoseconds, so a difference of 5_000_000_000 gives 5.0 seconds; the
            // Long times Float product is already a Float.
            val duration =
                (motionSamples.last().timestamp - motionSamples.first().timestamp) * 1e-9f
            // Distance converted from meters to miles
            val distance = distanceMeters(
                locSamples.first(),
                locSamples.last()
            ) * 0.000621371f
            // Arguments are positional, so their order must match the DrivingEventInfo constructor
            // parameter for parameter.
            drivingEvent = DrivingEventInfo(
                eventConfidence,
                dataQuality,
                eventSpeed,
                startSpeed,
                endSpeed,
                sampleSpeed,
                distance,
                eventSystemStart,
                eventSystemEnd,
                eventLatitude,
                eventLongitude,
                endLatitude,
                endLongitude,
                duration
            )
        }
        return drivingEvent
    }

    /**
     * Listeners for different sensor updates
     */
    private val accelListener = object : SampleListener<MotionSample> {
        override fun onSample(t: MotionSample) {
            onAccelChange(t)
        }
    }
    /**
     * The listener objects are kept in fields so the same instances registered in startDataManager
     * can be unregistered in stopDataManager.
     */
    private val gyroListener = object : SampleListener<MotionSample> {
        override fun onSample(t: MotionSample) {
            onGyroChange(t)
        }
    }
    private val baroListener = object : SampleListener<PressureSample> {
        override fun onSample(t: PressureSample) {
            onBaroChange(t)
        }
    }
    private val locationListener = object : SampleListener<LocationSample> {
        override fun onSample(t: LocationSample) {
            onLocationChange(t)
        }
    }

    /**
     * Acts when the location has been updated to new values.
     */
    private fun onLocationChange(value: LocationSample){
        locationSamples.add(value)
        logger.debug(LOG_TAG, "onLocationChange", "adding location data: ${locationSamples.size}")
        // The history duration is scaled from seconds to nanoseconds; with a 10-second history and
        // a sample at 50_000_000_000 ns, the cutoff is 40_000_000_000 ns.
        val maxTime = value.timestamp - (config.sensorSampleHistoryDuration * 1_000_000_000L).toLong()
        // The cutoff is computed after the new sample is added, so it is relative to the newest
        // sample rather than wall-clock time.
        WindowUtils.removeExpired(maxTime, locationSamples)
        // Add to post-event data
        for (postEd in locPostEventDataList) {
            // Each open snapshot receives the sample, so a snapshot holds the pre-trigger window
            // plus everything since the trigger.
            postEd.add(value)
        }
    }

    /**
     * Acts when the acceleration has been updated to new values.
     */
    private fun onAccelChange(value: MotionSample){
        accelSamples.add(value)
        logger.debug(LOG_TAG, "onAccelChange", "adding accel data: ${accelSamples.size}")
        val maxTime = value.timestamp - (config.sensorSampleHistoryDuration * 1_000_000_000L).toLong()
        WindowUtils.removeExpired(maxTime, accelSamples)
        // Add to post-event data
        for (postEd in accelPostEventDataList) {
            // Iteration over a ConcurrentLinkedQueue is weakly consistent, so a snapshot added by
            // startPostEventData during this loop may or may not receive this sample.
            postEd.add(value)
        }
    }

    /**
     * Acts when the barometer has been updated when data is received.
     */
    private fun onBaroChange(value: PressureSample){
        baroSamples.add(value)
        logger.debug(LOG_TAG, "onBaroChange", "adding baro data: ${baroSamples.size}")
        val maxTime = value.timestamp - (config.sensorSampleHistoryDuration * 1_000_000_000L).toLong()
        WindowUtils.removeExpired(maxTime, baroSamples)
        // Add to post-event data
        for (postEd in baroPostEventDataList) {
            postEd.add(value)
        }
    }

    /**
     * Acts when the gyro has been updated when new data is received.
     */
    private fun onGyroChange(value: MotionSample){
        gyroSamples.add(value)
        logger.debug(LOG_TAG, "onGyroChange", "adding gyro data: ${gyroSamples.size}")
        val maxTime = value.timestamp - (config.sensorSampleHistoryDuration * 1_000_000_000L).toLong()
        WindowUtils.removeExpired(maxTime, gyroSamples)
        // Add to post-event data
        for (postEd in gyroPostEventDataList) {
            postEd.add(value)
        }
    }

    /**
     * Clears the data lists.
     */
    private fun clearSamples() {
        // Only stopDataManager calls this; the windows refill from new samples after a restart.
        accelSamples.clear()
        gyroSamples.clear()
        baroSamples.clear()
        locationSamples.clear()
    }

    /**
     * Clears out the post-event data.
     */
    private fun clearPostEventLists() {
        // Unlike discardOldestPostEvent, this also empties the queued driving events and model
        // outputs, dropping every pending trigger.
        accelPostEventDataList.clear()
        gyroPostEventDataList.clear()
        baroPostEventDataList.clear()
        locPostEventDataList.clear()
        drivingEvents.clear()
        modelOutputs.clear()
    }

    /**
     * Removes the oldest post-event data queue.
     */
    fun discardOldestPostEvent(){
        // Each remove() throws NoSuchElementException if no snapshot is pending. Only the four
        // sensor lists are shortened; drivingEvents and modelOutputs are left unchanged.
        accelPostEventDataList.remove()
        gyroPostEventDataList.remove()
        baroPostEventDataList.remove()
        locPostEventDataList.remove()
    }

    /**
     * Creates an event payload.
     */
    fun finishPostEventCollection(
        triggerSnapshot: EventTrigger
    ) {
        logger.info(LOG_TAG, "stopPostEventData", "Stopped collecting post-event data.")

        // remove() takes the oldest snapshot, which then stops receiving samples. toTypedArray
        // copies its contents at this moment, and it throws if no trigger is pending.
        val accelPostData = accelPostEventDataList.remove().toTypedArray()
        val gyroPostData = gyroPostEventDataList.remove().toTypedArray()
        val baroPostData = baroPostEventDataList.remove().toTypedArray()
        val locPostData = locPostEventDataList.remove().toTypedArray()
        // Throws if computeDrivingEvent has not queued an event for this trigger; the event and
        // outputs are paired with the snapshot only by queue position.
        val drivingEventInfo = drivingEvents.remove()
        // The local name shadows the field, which is why the field is reached through this.
        val modelOutputs = this.modelOutputs.remove()

        // For example, with a threshold of 0.5, an output of 0.7 builds and sends a payload, while
        // 0.3 only logs.
        if(modelOutputs.collFpOutput >= config.collUploadThreshold) {
            val postMotionData: MotionData = MotionData.create(accelPostData)
            val postGyroData: MotionData = MotionData.create(gyroPostData)
            val postBaroData: PressureData = PressureData.create(baroPostData)
            val postLocData: LocationData = LocationData.create(locPostData)
            val trigger: TriggerData = TriggerData.create(triggerSnapshot)

            // Build payload
            val eventPayload = payloadManager.buildPayload(
                drivingEventInfo,
                postMotionData,
                postGyroData,
                postBaroData,
                postLocData,
                trigger,
                modelOutputs,
                config
            )
            // The payload is built even when listener is null; only delivery is skipped.
            listener?.onEventPayloadCreated(eventPayload.toJsonElement())
        }else{
            logger.info(LOG_TAG,"stopPostEventData","Payload not created due to False Positive Confidence condition unsatisfied.")
        }
    }

    /**
     * Creates an event driving event.
     */
    fun computeDrivingEvent(
        triggerSnapshot: EventTrigger,
        speed: Float
    ) {
        logger.info(LOG_TAG, "stopPostEventData", "Stopped collecting post-event data.")

        // element() reads the oldest snapshot without removing it, so it keeps collecting until
        // finishPostEventCollection removes it. It throws NoSuchElementException when no trigger
        // is pending.
        val postAccelData = accelPostEventDataList.element().toTypedArray()
        val postGyroData = gyroPostEventDataList.element().toTypedArray()
        val postBaroData = baroPostEventDataList.element().toTypedArray()
        val postLocData = locPostEventDataList.element().toTypedArray()
        // 2.23694 converts meters per second to miles per hour, so 10 m/s becomes about 22.37 mph.
        val speedMph = 2.23694f * speed

        // Build model inputs
        val modelInputs = predictionManager.buildInputs(postAccelData, postGyroData, postBaroData, postLocData, triggerSnapshot.eventTimestamp, config.modelParameters)

        // Run model
        val output = predictionManager.predict(modelInputs)
        val outputs = ModelOutputs(output)
        // When prediction equals -4, the dataQuality array is passed on; any other value passes
        // the modelOutputs array instead.
        val dataQuality: FloatArray? = if(outputs.prediction != -4){
            outputs.modelOutputs
        } else {
            outputs.dataQuality
        }
        // driving event info
        val eventSystemStart = triggerSnapshot.eventAccelData.first().systemTimestamp
        val eventSystemEnd = postAccelData.last().systemTimestamp
        val eventSpeed = triggerSnapshot.eventSpeedInMph
        val eventLatitude = triggerSnapshot.eventLatitude
        val eventLongitude = triggerSnapshot.eventLongitude
        // The integer prediction becomes the event's confidence value.
        val eventConfidence = outputs.prediction.toFloat()
        val sampleSpeed = speedMph
        val drivingEvent: DrivingEventInfo = buildDrivingEvent(
            eventSystemStart,
            eventSystemEnd,
            eventSpeed,
            eventLatitude,
            eventLongitude,
            eventConfidence,
            dataQuality,
            sampleSpeed,
            postAccelData,
            postLocData
        )
        // send event
        listener?.onEventOccurred(drivingEvent)
        // Add event driving event and output to queues
        drivingEvents.add(drivingEvent)
        // Results are queued in trigger order, so remove() in finishPostEventCollection pairs them
        // with the same snapshot read above.
        modelOutputs.add(outputs)
    }

    /**
     * Starts collecting data.
     */
    fun startDataManager() {
        // From here on, samples reach the windows only through these listener callbacks.
        sensorProcessor.registerAccelListener(accelListener)
        sensorProcessor.registerGyroListener(gyroListener)
        sensorProcessor.registerBaroListener(baroListener)
        sensorProcessor.registerLocationListener(locationListener)
        logger.info(LOG_TAG, "startDataManager", "Data Manager started.")
    }

    /**
     * Saves the current data lists as new post-event data.
     * This is called when the event trigger is detected.
     */
    fun startPostEventData() {
        // Copy current data lists for post-event data
        val postAccelData: Queue<MotionSample> =
            ConcurrentLinkedQueue(accelSamples)
        val postGyroData: Queue<MotionSample> =
            ConcurrentLinkedQueue(gyroSamples)
        val postBaroData: Queue<PressureSample> =
            ConcurrentLinkedQueue(baroSamples)
        val postLocData: Queue<LocationSample> =
            ConcurrentLinkedQueue(locationSamples)
        // The copies are separate queues holding the same sample objects; later samples go to both
        // the live windows and these snapshots.
        accelPostEventDataList.add(postAccelData)
        gyroPostEventDataList.add(postGyroData)
        baroPostEventDataList.add(postBaroData)
        locPostEventDataList.add(postLocData)
        logger.info(LOG_TAG, "startPostEventData", "Event triggered, collecting post-event data.")
    }

    /**
     * Stops collecting data.
     */
    fun stopDataManager() {
        // Listeners are unregistered and then every queue is cleared, so a later startDataManager
        // begins with empty windows and no pending triggers.
        sensorProcessor.unregisterAccelListener(accelListener)
        sensorProcessor.unregisterGyroListener(gyroListener)
        sensorProcessor.unregisterBaroListener(baroListener)
        sensorProcessor.unregisterLocationListener(locationListener)
        logger.info(LOG_TAG, "stopDataManager", "Data Manager stopped.")
        clearSamples()
        clearPostEventLists()
    }

    companion object {
        private const val LOG_TAG = "DATA_MGR" // Set log tag
    }

}
