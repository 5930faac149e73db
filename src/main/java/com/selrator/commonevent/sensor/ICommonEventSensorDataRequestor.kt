/*
 * Contract for starting and stopping gyroscope, accelerometer, barometer and location delivery to
 * one receiver, each registration taking a sampling period in microseconds; each unregister call
 * takes no receiver argument.
 */
package com.selrator.commonevent.sensor

interface ICommonEventSensorDataRequestor
{
    fun registerForGyroscopeData(sensorReceiver: ICommonEventSensorReceiver, samplingPeriodUs: Int)

    fun registerForAccelerometerData(sensorReceiver: ICommonEventSensorReceiver, samplingPeriodUs: Int)

    fun registerForBarometerData(sensorReceiver: ICommonEventSensorReceiver, samplingPeriodUs: Int)

    fun registerForLocationData(sensorReceiver: ICommonEventSensorReceiver, samplingPeriodUs: Int)

    fun unregisterFromAccelerometerData()

    fun unregisterFromGyroscopeData()

    fun unregisterFromBarometerData()

    fun unregisterFromLocationData()
}
