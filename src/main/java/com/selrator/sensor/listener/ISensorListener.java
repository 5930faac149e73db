/*
 * Generic over the data type a source delivers; updates and errors arrive through separate
 * callbacks.
 */
package com.selrator.sensor.listener;

import com.selrator.sensor.beans.SensorError;

/**
 * Receives the updates and errors of one sensor source.
 */
public interface ISensorListener<T> {
    void onSensorUpdate(T sensorData);

    void onSensorError(SensorError sensorError);
}
