/*
 * Bridges the app's sensor and location feeds to the common-event receiver interfaces. Outside
 * code registers receivers and rates through dataRequestor, and startListening subscribes four
 * private listeners on the shared DataReceiver. Each listener turns its reading into SensorData or
 * LocationData and forwards it to whichever receiver is set at that moment. The receiver and rate
 * fields are the only state the requestor and the listeners share. startListening must run before
 * stopListening, because the DataReceiver is only obtained there.
 */
package app.sensor.relay

import android.content.Context
import android.hardware.Sensor
import android.os.Build
import app.location.LocationSample2
import app.sensor.DataReceiver
import app.sensor.LocationManager2
import app.sensor.SensorManager2
import app.sensor2.MagnitudeReading
import app.sensor2.PressureReading
import app.sensor2.VectorReading
import com.selrator.commonevent.beans.LocationData
import com.selrator.commonevent.beans.SensorData
import com.selrator.commonevent.sensor.ICommonEventSensorDataRequestor
import com.selrator.commonevent.sensor.ICommonEventSensorReceiver

internal class SensorRelay(private val appContext: Context) {

    /**
     * Set only in startListening; as a lateinit, reading it before then (for example from
     * stopListening) throws UninitializedPropertyAccessException.
     */
    private lateinit var dataReceiver: DataReceiver
    /**
     * Rates stay 0 until a register call sets them; 0 means unset, and startListening replaces it
     * with 40000.
     */
    var accelerometerRate = 0
    var barometerRate = 0
    var gyroscopeRate = 0
    /**
     * Receivers are read on every update, so setting or clearing one takes effect on the next
     * reading without re-subscribing the listener; while one is null, that feed's readings are
     * dropped.
     */
    var accelerometerReceiver: ICommonEventSensorReceiver? = null
    var barometerReceiver: ICommonEventSensorReceiver? = null
    var gyroscopeReceiver: ICommonEventSensorReceiver? = null
    var locationReceiver: ICommonEventSensorReceiver? = null

    private val accelerometerListener = object :
        SensorManager2.UpdateListener<MagnitudeReading> {
        // Null readings are ignored; x, y and z are narrowed to Float and tagged with the
        // accelerometer sensor type so a receiver can tell the feeds apart.
        override fun onSensorUpdate(data: MagnitudeReading?) {
            data?.apply {
                accelerometerReceiver?.onSensorEvent(
                    SensorData(
                        x.toFloat(),
                        y.toFloat(),
                        z.toFloat(),
                        sensorTime,
                        systemTimeStamp,
                        Sensor.TYPE_ACCELEROMETER
                    )
                )
            }
        }
    }

    private val gyroscopeListener = object :
        SensorManager2.UpdateListener<VectorReading> {
        override fun onSensorUpdate(data: VectorReading?) {
            data?.apply {
                gyroscopeReceiver?.onSensorEvent(
                    SensorData(
                        x.toFloat(),
                        y.toFloat(),
                        z.toFloat(),
                        sensorTime,
                        systemTimeStamp,
                        Sensor.TYPE_GYROSCOPE
                    )
                )
            }
        }
    }

    private val barometerListener = object :
        SensorManager2.UpdateListener<PressureReading> {
        // Pressure is a single value, so it fills the first slot and the other two are fixed at 0.
        override fun onSensorUpdate(data: PressureReading?) {
            data?.apply {
                barometerReceiver?.onSensorEvent(
                    SensorData(
                        pressure.toFloat(),
                        0F,
                        0F,
                        sensorTime,
                        systemTimeStamp,
                        Sensor.TYPE_PRESSURE
                    )
                )
            }
        }
    }

    private val locationListener = object :
        LocationManager2.LocationListener2 {
        // Only samples with a non-null location are forwarded; Location has vertical accuracy only
        // from API 26 (Android O), so older devices report 0.
        override fun onLocationUpdate(data: LocationSample2?) {
            data?.location?.apply {
                locationReceiver?.onLocationUpdate(
                    LocationData(
                        latitude,
                        longitude,
                        speed,
                        accuracy,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) verticalAccuracyMeters else 0F,
                        altitude,
                        bearing,
                        elapsedRealtimeNanos,
                        data.gpsTimeReceived!!,
                        time
                    )
                )
            }
        }
    }

    fun setLocationRate(rate: Int) {

    }

    /**
     * Each register call only stores the receiver and its rate, and the rate is read when
     * startListening runs, so a rate given after listening has begun has no effect until the next
     * start. Unregister calls clear only the receiver, and the listener stays subscribed until
     * stopListening.
     */
    val dataRequestor = object : ICommonEventSensorDataRequestor {
        override fun registerForAccelerometerData(
            sensorReceiver: ICommonEventSensorReceiver,
            rateMicros: Int
        ) {
            accelerometerRate = rateMicros
            accelerometerReceiver = sensorReceiver
        }

        override fun registerForLocationData(
            sensorReceiver: ICommonEventSensorReceiver,
            rateMicros: Int
        ) {
            setLocationRate(rateMicros)
            locationReceiver = sensorReceiver
        }

        override fun registerForGyroscopeData(
            sensorReceiver: ICommonEventSensorReceiver,
            rateMicros: Int
        ) {
            gyroscopeRate = rateMicros
            gyroscopeReceiver = sensorReceiver
        }

        override fun registerForBarometerData(
            sensorReceiver: ICommonEventSensorReceiver,
            rateMicros: Int
        ) {
            barometerRate = rateMicros
            barometerReceiver = sensorReceiver
        }

        override fun unregisterFromLocationData() {
            locationReceiver = null
        }

        override fun unregisterFromGyroscopeData() {
            gyroscopeReceiver = null
        }

        override fun unregisterFromAccelerometerData() {
            accelerometerReceiver = null
        }

        override fun unregisterFromBarometerData() {
            barometerReceiver = null
        }
    }

    fun startListening() {
        dataReceiver = DataReceiver.getInstance(appContext)
        // A rate of 0 means no caller asked for one: registering the accelerometer at 20000 keeps
        // 20000, while an untouched barometer gets 40000. The default is written back to the
        // field, so a later start reuses it.
        accelerometerRate = if (accelerometerRate == 0) 40000 else accelerometerRate
        barometerRate = if (barometerRate == 0) 40000 else barometerRate
        gyroscopeRate = if (gyroscopeRate == 0) 40000 else gyroscopeRate
        // All four listeners are subscribed whether or not a receiver is set, and the location
        // listener takes no rate.
        dataReceiver.registerListener(locationListener)
        dataReceiver.registerAccelerometerListenerWithRate(accelerometerListener, accelerometerRate)
        dataReceiver.registerSensorDataListener(gyroscopeListener, gyroscopeRate)
        dataReceiver.registerBarometerListener(barometerListener, barometerRate)
    }

    fun stopListening() {
        // Unsubscribes the same listener objects used in startListening; receivers and rates are
        // kept, so a later startListening resumes delivery to them.
        dataReceiver.unregisterAccelerometerListener(accelerometerListener)
        dataReceiver.unregisterSensorDataListener(gyroscopeListener)
        dataReceiver.unregisterBarometerListener(barometerListener)
        dataReceiver.unregisterListener(locationListener)
    }
}
