/*
 * Runs inactivity timeouts off accelerometer readings. Each registered callback is paired with a
 * period, and once a reading's timestamp minus the shared last event time reaches that period, its
 * onExpired is called. The first successful registration subscribes one listener at a 40000 rate,
 * and removing the last callback unsubscribes it; both paths lock the callback list. Readings are
 * throttled through lastCheckTime so the check runs at most once per 1000 ticks, and each run
 * stores the elapsed time it measured.
 */
package app.trip3

import trip.AppUtils
import android.content.Context
import android.hardware.Sensor
import app.sensor.DataReceiver
import app.sensor.SensorManager2
import app.sensor2.MagnitudeReading

// Registers for and serves sensor callbacks
open class SensorTimer(private val context: Context)
{
    interface TripCallback
    {
        fun onExpired()
    }

    private val logTag = "SB_T"

    private val isSensorAvailable = AppUtils.isSensorAvailable(context, Sensor.TYPE_ACCELEROMETER, false)
    private val callbacks = ArrayList<Pair<Long, TripCallback>>()
    private var lastEventTime: Long = 0
    private var sensorElapsedTime: Long = 0

    /**
     * Starting at -1000 lets the first reading with a positive timestamp pass the throttle, since
     * it must exceed -1000 + 1000 = 0.
     */
    private var lastCheckTime: Long = -1000

    private fun hasCallback(callback: TripCallback): Boolean
    {
        callbacks.forEach { if (callback == it.second) { return true } }
        return false
    }

    fun getLastEventTime() = lastEventTime

    fun setLastCheckTime(ticks: Long)
    {
        lastCheckTime = ticks
    }

    fun unregisterCallback(callback: TripCallback?): Boolean
    {
        synchronized(callbacks)
        {
            // Resetting the throttle here means the next reading is checked at once, whether or
            // not the removal succeeds.
            lastCheckTime = -1000
            if (!isSensorAvailable || callback == null || callbacks.size == 0)
                return false

            val iterator = callbacks.iterator()
            var found = false
            while (iterator.hasNext())
            {
                val item = iterator.next()
                if (item.second == callback)
                {
                    iterator.remove()
                    found = true
                    break
                }
            }

            if (!found)
                return false

            if (callbacks.size == 0)
            {
                DataReceiver.getInstance(context).unregisterAccelerometerListener(sensorListener)
                if (callback.toString().contains("TripAutoStopMonitor"))
                    Logger.logTaggedMessage(logTag, "unregisterNewAlarm", "TripAutoStopMonitor")
            }
        }
        return true
    }

    fun registerCallback(callback: TripCallback?, inactivityPeriod: Long?, receiverStartTicks: Long): Boolean
    {
        synchronized(callbacks)
        {
            // The baseline is stored before validation, so even a rejected registration moves it,
            // and every callback in the list shares it.
            lastEventTime = receiverStartTicks
            if (!isSensorAvailable || callback == null || inactivityPeriod == null || inactivityPeriod == 0L || hasCallback(callback))
                return false

            callbacks += Pair(inactivityPeriod, callback)
            if (callbacks.size == 1) // Start listening for sensor events if we're the first callback
            {
                DataReceiver.getInstance(context).registerAccelerometerListenerWithRate(sensorListener, 40000)
                if (callback.toString().contains("TripAutoStopMonitor"))
                    Logger.logTaggedMessage(logTag, "registerNewAlarm", "TripAutoStopMonitor")
            }
        }
        return true
    }

    fun getSensorElapsedTime() = sensorElapsedTime

    fun setSensorElapsedTime(value: Long)
    {
        sensorElapsedTime = value
    }

    private val sensorListener = object : SensorManager2.UpdateListener<MagnitudeReading>
    {
        override fun onSensorUpdate(reading: MagnitudeReading?)
        {
            try
            {
                // A null reading throws here, and the exception is caught and logged below.
                val ticks = reading?.getSystemTimeStamp()!!

                // Only act once more than a second has passed since the last check
                if (ticks > getLastCheckTime() + 1000)
                {
                    setLastCheckTime(ticks)

                    setSensorElapsedTime(ticks - getLastEventTime())

                    // Iterating a copy lets onExpired unregister callbacks without changing the
                    // list being looped over.
                    val iterator = ArrayList(callbacks)
                    for (i in iterator)
                    {
                        // For example, baseline 10000, period 60000 and ticks 70000 give 60000,
                        // which fires. An expired callback fires again on each later check until
                        // it is removed or the baseline moves.
                        if (ticks - getLastEventTime() >= i.first)
                        {
                            Logger.logDetailed(true, logTag, "sensorElapsedTime", getSensorElapsedTime().toString())
                            i.second.onExpired()
                        }
                    }
                }
            }
            catch (exception: Exception)
            {
                Logger.logDetailed(true, logTag, "onSensorUpdate", " Exception = ${exception.localizedMessage}")
            }
        }
    }

    fun getLastCheckTime() = lastCheckTime

    companion object
}
