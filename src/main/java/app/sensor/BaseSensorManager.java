/*
 * Abstract base that stores the Context and the sensor provider each concrete sensor manager
 * receives at construction.
 */
package app.sensor;

import android.content.Context;

import com.selrator.sensor.listener.ISensorProvider;

abstract class BaseSensorManager<T> {

    protected Context context;
    ISensorProvider provider;

    protected BaseSensorManager(Context context, ISensorProvider sensorProvider) {
        this.context = context;
        this.provider = sensorProvider;
    }

}
