/*
 * Callback pair through which sensor samples and location updates reach a registered consumer.
 */
package com.selrator.commonevent.sensor

import com.selrator.commonevent.beans.LocationData
import com.selrator.commonevent.beans.SensorData

interface ICommonEventSensorReceiver
{
    fun onSensorEvent(event: SensorData)

    fun onLocationUpdate(location: LocationData)
}
