/*
 * Subclasses must implement both onReceive, which is abstract in BroadcastReceiver, and onError,
 * which receives failures as a SensorError.
 */
package receivers;

import android.content.BroadcastReceiver;

import com.selrator.sensor.beans.SensorError;

/**
 * Receiver of activity recognition and transition broadcasts that is also told when the
 * recognition client fails.
 */
public abstract class ActivityListener extends BroadcastReceiver {
    public abstract void onError(SensorError sensorError);
}
