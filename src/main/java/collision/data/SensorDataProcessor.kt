/*
 * Throttles incoming accelerometer, gyroscope, pressure and location readings per stream and fans
 * each kept reading out as a sample to that stream's listeners. Readings arrive through
 * sensorListener, which routes each event by sensor type and checks it with due against the sensor
 * time of the last sample kept on that stream. Only a kept reading is wrapped in a sample and
 * handed to every listener registered through the matching register method. The four streams share
 * the lastTimes array, indexed 0 accelerometer, 1 gyroscope, 2 pressure and 3 location.
 */
package collision.data

import android.hardware.Sensor
import collision.logging.Logger
import com.selrator.collisionevent.beans.samples.LocationSample
import com.selrator.collisionevent.beans.samples.MotionSample
import com.selrator.collisionevent.beans.samples.PressureSample
import com.selrator.collisionevent.configuration.CollisionConfiguration
import com.selrator.commonevent.beans.LocationData
import com.selrator.commonevent.beans.SensorData
import com.selrator.commonevent.sensor.ICommonEventSensorReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Turns the sensor data handed in through [sensorListener] into samples, at most at the sample
 * rates of the configuration, and passes them to the registered listeners.
 */
class SensorDataProcessor(
    private val configuration: CollisionConfiguration,
    private val logger: Logger
) {
    /**
     * Copy-on-write lists let listeners be added or removed while a dispatch loop iterates; a loop
     * already running keeps the snapshot it started with.
     */
    private val accelListeners = CopyOnWriteArrayList<SampleListener<MotionSample>>()
    private val gyroListeners = CopyOnWriteArrayList<SampleListener<MotionSample>>()
    private val baroListeners = CopyOnWriteArrayList<SampleListener<PressureSample>>()
    private val locationListeners = CopyOnWriteArrayList<SampleListener<LocationSample>>()

    // Sensor time (ns) of the last sample passed on, per stream
    private val lastTimes = arrayOfNulls<Long>(4)

    /**
     * Keeps a reading when the stream has none yet, when maxRate is zero or negative, or when at
     * least 1e9 / maxRate ns have passed since the last kept one. Only kept readings move
     * lastTimes, so dropped ones never push the window forward. Example at maxRate 50: the gap is
     * 20,000,000 ns, so of readings at 0, 15 and 20 ms, those at 0 and 20 ms are kept. A time
     * earlier than the last kept one gives a negative gap and is dropped.
     */
    private fun due(stream: Int, time: Long, maxRate: Int): Boolean {
        val last = lastTimes[stream]
        if (maxRate > 0 && last != null && time - last < 1_000_000_000L / maxRate) return false
        lastTimes[stream] = time
        return true
    }

    /**
     * Entry point handed to the event source; the pressure sample takes its value from the x axis
     * field.
     */
    val sensorListener = object : ICommonEventSensorReceiver {
        override fun onSensorEvent(event: SensorData) {
            when (event.sensorType) {
                Sensor.TYPE_ACCELEROMETER -> if (due(0, event.sensorTime, configuration.maximumAccelerometerSampleRate)) {
                    val sample = MotionSample(event.xAxis, event.yAxis, event.zAxis, event.sensorTime, event.timeReceived)
                    accelListeners.forEach { it.onSample(sample) }
                }
                Sensor.TYPE_GYROSCOPE -> if (due(1, event.sensorTime, configuration.maximumGyroscopeSampleRate)) {
                    val sample = MotionSample(event.xAxis, event.yAxis, event.zAxis, event.sensorTime, event.timeReceived)
                    gyroListeners.forEach { it.onSample(sample) }
                }
                Sensor.TYPE_PRESSURE -> if (due(2, event.sensorTime, configuration.maximumBarometerSampleRate)) {
                    val sample = PressureSample(event.xAxis, event.sensorTime, event.timeReceived)
                    baroListeners.forEach { it.onSample(sample) }
                }
                else -> logger.debug(TAG, "onSensorEvent", "Unexpected sensor type ${event.sensorType}")
            }
        }

        override fun onLocationUpdate(location: LocationData) {
            if (due(3, location.sensorTime, configuration.maximumLocationSampleRate)) {
                val sample = LocationSample(location.latitude, location.longitude, location.altitude,
                    location.speed, location.accuracy, location.sensorTime, location.timeReceived)
                locationListeners.forEach { it.onSample(sample) }
            }
        }
    }

    /**
     * addIfAbsent ignores a listener already registered and returns whether it was added; each
     * unregister returns whether the listener was present.
     */
    fun registerAccelListener(listener: SampleListener<MotionSample>) = accelListeners.addIfAbsent(listener)

    fun unregisterAccelListener(listener: SampleListener<MotionSample>) = accelListeners.remove(listener)

    fun registerGyroListener(listener: SampleListener<MotionSample>) = gyroListeners.addIfAbsent(listener)

    fun unregisterGyroListener(listener: SampleListener<MotionSample>) = gyroListeners.remove(listener)

    fun registerBaroListener(listener: SampleListener<PressureSample>) = baroListeners.addIfAbsent(listener)

    fun unregisterBaroListener(listener: SampleListener<PressureSample>) = baroListeners.remove(listener)

    fun registerLocationListener(listener: SampleListener<LocationSample>) = locationListeners.addIfAbsent(listener)

    fun unregisterLocationListener(listener: SampleListener<LocationSample>) = locationListeners.remove(listener)

    companion object {
        private const val TAG = "SNSR_PRCSR"
    }
}
