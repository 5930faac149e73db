/*
 * Turns a stream of accelerometer and GPS samples into confirmed collision events in three stages.
 * Each motion sample extends a sliding sensor window, and once the window spans the configured
 * duration, a majority of high acceleration magnitudes plus a peak speed inside the speed band
 * creates a pending trigger and starts post-event data collection. Each location sample re-checks
 * pending triggers once GPS data reaches the look-forward period, confirming those whose steepest
 * speed drop meets a speed-dependent logistic threshold and discarding the rest. Later motion
 * samples pass each confirmed trigger and its speed drop to the data manager after the post-event
 * sensor window, then finish its payload collection after the payload window. Timestamps are
 * nanoseconds, configured periods are seconds, and samples arrive only through the listeners that
 * startDetection registers.
 */
package app.predict

import com.selrator.collisionevent.beans.samples.EventTrigger
import com.selrator.collisionevent.beans.samples.LocationSample
import com.selrator.collisionevent.beans.samples.MotionSample
import com.selrator.collisionevent.configuration.CollisionConfiguration
import collision.data.DataManager
import collision.data.SampleListener
import collision.data.SensorDataProcessor
import collision.logging.Logger
import window.WindowUtils
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.ln

/**
 * Detects collision events from motion and location samples. A trigger raised
 * by the acceleration and speed thresholds is confirmed later by a deceleration
 * check on the location data.
 */
internal class CollisionEventDetector(
        private val sensorProcessor: SensorDataProcessor,
        private val dataManager: DataManager,
        private val configuration: CollisionConfiguration,
        private val logger: Logger
) {

    /**
     * Sliding accelerometer window in arrival order, moved forward by one stride each time it
     * spans the full sensor window duration.
     */
    private val motionSamples = ConcurrentLinkedQueue<MotionSample>()
    /**
     * GPS samples kept for the last locationWindowDuration seconds, measured from the newest
     * sample.
     */
    private val locationSamples = ConcurrentLinkedQueue<LocationSample>()
    /**
     * Triggers waiting for enough GPS data after the event to run the deceleration check.
     */
    private val pendingTriggers = ConcurrentLinkedQueue<EventTrigger>()
    /**
     * Confirmed triggers waiting for the post-event sensor window; its size is what the event
     * capacity limit counts.
     */
    private val confirmedTriggers = ConcurrentLinkedQueue<EventTrigger>()
    /**
     * Kept parallel to confirmedTriggers: both are appended together and removed together, so the
     * head here is the speed drop of the head confirmed trigger.
     */
    private val speedDrops = ConcurrentLinkedQueue<Float>()
    /**
     * Triggers already passed to computeDrivingEvent whose payload collection is still open.
     */
    private val sensorWindowTriggers = ConcurrentLinkedQueue<EventTrigger>()

    // Accelerometer data
    private val motionListener = object : SampleListener<MotionSample> {
        override fun onSample(t: MotionSample) {
            logger.debug(TAG, "addAccelData", t.toString())
            motionSamples.add(t)
            // Releasing runs before expiring, so a trigger moved into sensorWindowTriggers on this
            // sample can already be seen by the expiry check.
            releaseSensorWindowTrigger(confirmedTriggers, sensorWindowTriggers, t.timestamp)
            expirePayloadWindow(sensorWindowTriggers, t.timestamp)

            // Trimming happens whenever the window is complete, whether or not a trigger was
            // raised, so the window keeps sliding.
            if (checkForTriggerEvents(motionSamples, locationSamples)) {
                trimMotionWindow(motionSamples)
            }
        }
    }

    // GPS Location data
    private val locationListener = object : SampleListener<LocationSample> {
        override fun onSample(t: LocationSample) {
            logger.debug(TAG, "addLocationData", t.toString())
            locationSamples.add(t)
            // Corroboration runs on the untrimmed queue, so the newest sample sets the current
            // time and older samples are still there for the look-back range.
            corroborateDecelerations(pendingTriggers, locationSamples)
            trimLocationWindow(locationSamples)
        }
    }

    /**
     * Startup the detection of events by registering motion
     * and location listeners.
     */
    internal fun startDetection() {
        sensorProcessor.registerAccelListener(motionListener)
        sensorProcessor.registerLocationListener(locationListener)
    }

    /**
     * Stop the detection of events by unregistering the motion
     * and location listeners and clearing the sample and trigger queues.
     */
    internal fun stopDetection() {
        // Confirmed triggers still queued never reached computeDrivingEvent, and clearing the
        // queues below drops them.
        if (hasConfirmedTriggers()) {
            logger.info(TAG, "stopEventDetector", "Collision evaluation is interrupted due to trip termination")
        }
        sensorProcessor.unregisterAccelListener(motionListener)
        sensorProcessor.unregisterLocationListener(locationListener)
        // sensorWindowTriggers is left untouched here. Only the five listed queues
        // are cleared.
        clearQueues()
    }

    /**
     * Check to see if we are already processing our maximum
     * number of events.
     */
    private fun isEventCapacityReached(): Boolean =
        confirmedTriggers.size >= configuration.maximumSimultaneousEvents

    /**
     * Clear the trigger and sample queues.
     */
    private fun clearQueues() {
        confirmedTriggers.clear()
        speedDrops.clear()
        pendingTriggers.clear()
        motionSamples.clear()
        locationSamples.clear()
    }

    /**
     * Calculates the deceleration threshold for the event.  The resulting
     * value is computed dynamically from a logistic function of the speed
     * at the event.
     */
    private fun decelerationSpeedLimit(velocityAtEvent: Float): Float {
        val gamma0 = configuration.decelerationParameters.gamma0
        val gammaV = configuration.decelerationParameters.gammaV
        val gammaA = configuration.decelerationParameters.gammaA
        val gammaP = configuration.decelerationParameters.gammaP

        // Log-odds of gammaP; gammaP must lie strictly between 0 and 1, or ln returns NaN or
        // infinity.
        val logit = ln((gammaP / (1.0f - gammaP)).toDouble()).toFloat()
        // Solves gamma0 + gammaV·v + gammaA·a = logit for the deceleration a. Example: gammaP 0.5
        // gives logit 0, and with gamma0 1, gammaV 0.05, gammaA 0.5 and speed 20 the limit is (0 −
        // 1 − 1) / 0.5 = −4.
        return ((logit - gamma0 - gammaV * velocityAtEvent) / gammaA)
    }

    private fun calcDeceleration(sample1: LocationSample, sample2: LocationSample): Float {
        // Timestamps are nanoseconds, so dt is in seconds and the result is speed change per
        // second; a negative value means slowing.
        val dt = (sample2.timestamp - sample1.timestamp) * 1e-9f
        return (sample2.speed - sample1.speed) / dt
    }

    /**
     * Find the lowest rate of speed change that has occurred between start and end.
     * Returns 0 when the window holds too few points.
     */
    private fun findMinSpeedDrop(samples: Queue<LocationSample>, start: Long, end: Long): Float {
        // count covers every in-window sample, including the first two, which produce no
        // difference.
        var count = 0
        // Starts at zero, so the result is never positive; a window with only rising speed yields
        // 0.
        var minSpeedDrop = 0.0f
        var currLocation: LocationSample? = null
        var prevLocation: LocationSample? = null

        // Each difference spans two samples: the first in-window sample only seeds currLocation
        // and skips the prevLocation update, the second only becomes prevLocation, and from the
        // third on each sample is compared with currLocation, which then advances to prevLocation.
        // Example at one-second spacing with speeds 20, 19, 14, 10: the pair (20, 14) gives −3 and
        // the pair (19, 10) gives −4.5, so −4.5 is returned.
        for (sample in samples) {
            if ((start <= sample.timestamp) && (end >= sample.timestamp)) {
                count++
                when {
                    currLocation == null -> {
                        currLocation = sample
                        continue
                    }
                    prevLocation != null -> {
                        val speedDrop = calcDeceleration(currLocation, sample)
                        when {
                            speedDrop < minSpeedDrop -> minSpeedDrop = speedDrop
                            else -> {}
                        }
                        currLocation = prevLocation
                    }
                }
                prevLocation = sample
            }
        }

        // Too few points returns 0, which passes the deceleration check only when the threshold is
        // zero or higher.
        if (count < configuration.minimumPointsInDecelWindow) {
            logger.info(TAG, "calcMinSpeedDrop",
                "Not enough data points available to satisfy deceleration check.")
            return 0.0f
        }
        return minSpeedDrop
    }

    /**
     * Find the location sample that has the highest speed within a window that
     * starts at the event timestamp and looks back by the configured period.
     */
    private fun findMaxSpeedSample(samples: Array<LocationSample>, eventTimestamp: Long): LocationSample {
        var maxSampleFound = false
        // Look-back start in nanoseconds; the scan stops at the first sample at or before it, but
        // that sample's speed is still compared.
        val speedWindowStart = eventTimestamp -
            (configuration.locationWindowLookBackPeriod * 1e9.toLong())
        // Empty input returns the default sample; otherwise the last element is the fallback if
        // every sample is later than the event.
        var speedSample = when {
            samples.isNotEmpty() -> samples.last()
            else -> return LocationSample.defaultSample()
        }

        // Walks from the end: samples after the event are skipped, the first one at or before it
        // seeds the result, then the fastest is kept. Example: event at 10 s, look-back 2 s,
        // samples at 8, 9, 10 and 11 s with speeds 15, 17, 16 and 14: 11 is skipped, 10 seeds 16,
        // 9 raises it to 17, and 8 is compared and ends the scan, giving the 9 s sample.
        for (sample in samples.reversed()) {
            when {
                !maxSampleFound && (sample.timestamp > eventTimestamp) -> {
                    continue
                }
                !maxSampleFound -> {
                    maxSampleFound = true
                    speedSample = sample
                }
            }
            when {
                sample.speed > speedSample.speed -> {
                    speedSample = sample
                }
                else -> {}
            }
            when {
                sample.timestamp > speedWindowStart -> {
                    continue
                }
                else -> {
                    break
                }
            }
        }
        logger.debug(TAG, "speedThreshold", "Value: $speedSample")
        return speedSample
    }

    private fun trimMotionWindow(samples: Queue<MotionSample>) {
        // Called only once the window is complete, so the queue is non-empty; the cutoff is one
        // stride past the oldest sample, which moves the window start forward by that stride.
        val basePeriod = samples.first().timestamp
        val newStart = basePeriod + (configuration.sensorWindowStrideLength * 1e9.toLong()).toLong()
        WindowUtils.removeExpired(newStart, samples)
    }

    private fun expirePayloadWindow(triggers: Queue<EventTrigger>, currentTime: Long) {
        // Only the head is checked, so at most one trigger finishes per motion sample.
        val trigger = triggers.peek() ?: return
        val timeSinceTrigger = currentTime - trigger.eventTimestamp
        when {
            // Elapsed time is measured from the event timestamp, not from when the trigger was
            // released.
            timeSinceTrigger >= (configuration.postEventPayloadWindowDuration * 1e9.toLong()).toLong() -> {
                val eventTrigger = triggers.remove()
                dataManager.finishPostEventCollection(eventTrigger)
            }
            else -> {}
        }
    }

    /**
     * Scan the triggers to ensure they all have a deceleration after the event
     */
    private fun corroborateDecelerations(
        triggers: Queue<EventTrigger>,
        locationSnapshot: Queue<LocationSample>
    ) {
        // Removing inside this loop does not throw, because ConcurrentLinkedQueue iterators are
        // weakly consistent.
        for (trigger in triggers) {
            // Called right after a location sample is added, so last() exists and gives the newest
            // GPS time.
            val currentTime = locationSnapshot.last().timestamp
            val evalEndTime = trigger.eventTimestamp +
                    (configuration.locationWindowLookForwardPeriod * 1e9.toLong()).toLong()
            // The deceleration window runs from lookBack seconds before the event to lookForward
            // seconds after it.
            val evalStartTime = trigger.eventTimestamp - (configuration.locationWindowLookBackPeriod * 1e9.toLong()).toLong()

            when {
                currentTime >= evalEndTime -> {
                    var eventConfirmed = false
                    when {
                        // When capacity is full, the trigger is dropped without evaluation and its
                        // post-event data is discarded.
                        !isEventCapacityReached() -> {
                            val minSpeedDrop = findMinSpeedDrop(locationSnapshot, evalStartTime, evalEndTime)
                            val decelThreshold = decelerationSpeedLimit(trigger.eventSpeed)
                            when {
                                // Decelerations are negative, so the drop must be at least as
                                // steep as the threshold.
                                minSpeedDrop <= decelThreshold -> {
                                    confirmedTriggers.add(trigger)
                                    speedDrops.add(minSpeedDrop)
                                    eventConfirmed = true
                                }
                                else -> {
                                    logger.debug(
                                        TAG, "checkDecelCorroboration",
                                        "Deceleration check failed for snapshot: $trigger."
                                    )
                                }
                            }
                        }
                        else -> {}
                    }
                    // remove() takes the head of the queue, the oldest pending trigger.
                    triggers.remove()
                    when {
                        eventConfirmed -> {}
                        else -> {
                            // The trigger was not confirmed, so the post-event data
                            // started for it is discarded.
                            dataManager.discardOldestPostEvent()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * If we have a trigger (by timestamp) that was originally detected
     * within the leaky sensor window, we must wait until we have all
     * the post event sensor data available before computing the event.
     */
    private fun releaseSensorWindowTrigger(
            triggers: Queue<EventTrigger>,
            payloadTriggers: Queue<EventTrigger>,
            currentTime: Long
    ) {
        // Only the head is checked, so at most one trigger is released per motion sample.
        val trigger = triggers.peek() ?: return
        val timeSinceTrigger = currentTime - trigger.eventTimestamp
        when {
            timeSinceTrigger >= (configuration.postEventSensorWindowDuration * 1e9.toLong()).toLong() -> {
                val eventTrigger = triggers.remove()
                // The head of speedDrops belongs to this trigger because both queues are filled
                // together in corroborateDecelerations.
                val speedDrop = speedDrops.remove()
                dataManager.computeDrivingEvent(eventTrigger, speedDrop)
                payloadTriggers.add(eventTrigger)
            }
            else -> {}
        }
    }

    private fun checkSpeedThreshold(speedSample: LocationSample): Boolean {
        // Both bounds are inclusive.
        val result = speedSample.speed >= configuration.minimumSpeedThreshold &&
                        speedSample.speed <= configuration.maximumSpeedThreshold
        logger.logCondition(result, TAG, "speedThresholdSatisfied",
            "Value: ${configuration.minimumSpeedThreshold} <= " +
                "${speedSample.speed} <= ${configuration.maximumSpeedThreshold}")
        return result
    }

    private fun checkTriggerRequirements(configuration: CollisionConfiguration): Boolean {
        // Both checks run even after one fails, so each failing condition is logged.
        var eventConditionsMet = true

        when {
            // Counts the live motion queue, not a snapshot.
            !(configuration.minimumPointsInSensorWindow <= motionSamples.size) -> {
                logger.debug(
                    TAG, "triggerRequirementsMet",
                    "Suppressing trigger due to minimum sensor points requirement not met."
                )
                eventConditionsMet = false
            }
            else -> {}
        }

        when {
            isEventCapacityReached() -> {
                logger.debug(
                    TAG, "triggerRequirementsMet",
                    "Suppressing Trigger Event due to maximum allowed in queue."
                )
                eventConditionsMet = false
            }
            else -> {}
        }

        return eventConditionsMet
    }

    private fun checkAccelThreshold(motionWindow: Array<MotionSample>): Boolean {
        var accelHits = 0
        for (am in motionWindow) {
            when {
                am.magnitude >= configuration.accelerationMagnitudeThreshold -> accelHits++
                else -> {}
            }
        }
        // Integer division makes this a strict majority: 10 samples need 6 hits, and 7 samples
        // need 4.
        val accelRequirement = motionWindow.size / 2
        val result = accelHits > accelRequirement
        logger.logCondition(result, TAG, "accelThresholdSatisfied", "Value: $accelHits > $accelRequirement")
        return result
    }

    private fun checkTriggerConditions(motionWindow: Array<MotionSample>, speedSample: LocationSample): Boolean {
        if (checkAccelThreshold(motionWindow) && checkSpeedThreshold(speedSample)) {
            // Each collection started here is later either finished through a released trigger or
            // discarded in corroborateDecelerations.
            dataManager.startPostEventData()
            return true
        }

        return false
    }

    private fun checkDataWindowAlignment(
        motionWindow: Array<MotionSample>,
        locationWindow: Array<LocationSample>
    ): Boolean {
        val accelPeriodEnd = motionWindow.last().timestamp
        // An empty location window is compared as timestamp 0.
        val gpsPeriodLast = locationWindow.lastOrNull()?.timestamp ?: 0L
        // True means the newest accel sample is older than the newest GPS sample, and that case is
        // logged as misaligned.
        val result =  accelPeriodEnd < gpsPeriodLast
        when {
            result ->
                logger.debug(
                    TAG, "checkSanityOnDataWindows",
                    "Timestamps between accel and location windows DO NOT ALIGN! (" +
                        "$accelPeriodEnd < $gpsPeriodLast)"
                )
        }
        return result
    }

    private fun trimLocationWindow(locationWindow: Queue<LocationSample>) {
        // Keeps samples within locationWindowDuration seconds of the newest one; an empty queue is
        // left as it is.
        val newTs = when (val lastSample = locationWindow.lastOrNull()) {
            null -> return
            else -> {
                lastSample.timestamp -
                    (configuration.locationWindowDuration * 1e9.toLong()).toLong() }
        }
        WindowUtils.removeExpired(newTs, locationWindow)
    }

    private fun checkForTriggerEvents(
        sensorWindow: Queue<MotionSample>,
        locationWindow: Queue<LocationSample>
    ): Boolean {
        // Configured seconds converted to nanoseconds to match sample timestamps.
        val windowDuration = configuration.sensorWindowDuration * 1e9.toLong()
        // last() and first() succeed because the listener adds a sample before calling here.
        val sensorWindowDuration = sensorWindow.last().timestamp -
            sensorWindow.first().timestamp
        val sensorWindowComplete = sensorWindowDuration >= windowDuration
        when {
            sensorWindowComplete -> {
                when {
                    checkTriggerRequirements(configuration) -> {
                        // Array copies fix the window contents held by the trigger, even after the
                        // queues are trimmed.
                        val motionWindow = sensorWindow.toTypedArray()
                        val timestampedSpeedWindow = locationWindow.toTypedArray()
                        checkDataWindowAlignment(motionWindow, timestampedSpeedWindow)
                        // The event time is the start of the window, the oldest motion sample.
                        val eventTimestamp = motionWindow.first().timestamp
                        val speedSample = findMaxSpeedSample(timestampedSpeedWindow, eventTimestamp)

                        when {
                            checkTriggerConditions(motionWindow, speedSample) -> {
                                val trigger = EventTrigger(
                                    configuration.accelerationMagnitudeThreshold,
                                    configuration.minimumSpeedThreshold,
                                    eventTimestamp,
                                    speedSample.speed,
                                    speedSample.latitude,
                                    speedSample.longitude,
                                    motionWindow,
                                    timestampedSpeedWindow
                                )
                                pendingTriggers.add(trigger)
                                logger.debug(TAG, "checkForTriggerEvents", "Event Timestamp: $eventTimestamp.")
                                logger.debug(
                                    TAG, "checkForTriggerEvents",
                                    "Speed Corrboration Timestamp: ${speedSample.timestamp}"
                                )
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        // Returns window completeness, not whether a trigger fired, so the caller trims on every
        // full window.
        return sensorWindowComplete
    }

    /**
     * True if there are any confirmed event triggers in the trigger queue
     */
    fun hasConfirmedTriggers(): Boolean = confirmedTriggers.isNotEmpty()

    companion object {
        // Log tag used by every log call in this class.
        private const val TAG = "ML_EVNT_DTCTR"
    }
}
