/*
 * Shares one gyroscope stream among listeners. The first registration starts either real provider
 * updates or playback through MockSensorProvider, and removing the last listener stops that source
 * and flushes the raw log. Both sources turn events into NullableMotionSample readings that pass
 * through handleGyroReading. That method notifies every listener under the object lock and, when
 * raw data logging is on, appends a CSV line to a lazily created BatchedLineWriter. Real and
 * simulated registrations must each be undone by their matching unregister method, since each one
 * stops only its own source.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;

import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.ExecutorRegistry;
import app.trip3.Logger;
import app.location.NullableMotionSample;
import app.sensor.mock.BatchedLineWriter;
import app.sensor.mock.MockSensorProvider;
import app.sensor.mock.MockTripManager;
import app.storage2.FilePaths;
import app.sensor2.VectorReading;
import sensor.SensorEvent2;
import sensor2.SensorController;

class GyroscopeManager extends BaseSensorManager<VectorReading> {

    private final static String TAG = "GYRO_D_MGR";

    /**
     * Changed and iterated only while holding this object's monitor. Duplicates are allowed, so a
     * listener added twice is called twice per reading and must be removed twice.
     */
    private List<SensorManager2.UpdateListener<VectorReading>> listeners = new ArrayList<>();

    /**
     * Created on the first logged reading and reused. It is flushed when the last listener leaves
     * but never set back to null.
     */
    private BatchedLineWriter gyroLogger;

    /**
     * Period last passed to startGyroscope; it stays 0 until the first real registration.
     */
    private int sampleRate;

    /**
     * Non-null only while playback runs, from the first simulated registration to the last
     * simulated removal.
     */
    private MockSensorProvider simulator;

    GyroscopeManager(Context context, ISensorProvider sensorProvider) {
        super(context, sensorProvider);
    }

    /**
     * Playback still requires the real provider to be non-null; without it nothing starts and only
     * a log line is written.
     */
    private void startSimulatedGyroscope() {
        if (provider != null) {
            simulator = new MockSensorProvider(context, new SimulationGyroListener(), MockTripManager
                    .getInstance().getGyroscopePath(), 3);
            simulator.startSensorDataFetch();
        } else {
            Logger.logDetailed(true, TAG, "startGyroscopeSensorUpdatesInSimulation", "Sensor Provider instance is NULL !!");
        }

    }

    /**
     * Maps playback events to readings: the first three axis values become x, y and z, and the
     * event's sensor time and timestamp carry over.
     */
    private class SimulationGyroListener implements ISensorListener<SensorEvent2> {

        @Override
        public void onSensorUpdate(SensorEvent2 sensorEvent2) {
            if (sensorEvent2 != null) {
                // An axis array with fewer than three entries throws here, because this callback
                // has no try/catch around the conversion.
                VectorReading reading = new NullableMotionSample(sensorEvent2.getAxisValues()[0], sensorEvent2.getAxisValues()[1], sensorEvent2.getAxisValues()[2],
                        sensorEvent2.getSensorTime(), sensorEvent2.getTimestamp());
                handleGyroReading(reading);
            } else {
                Logger.logDetailed(true, TAG, "SimulationGyroscopeSensorListener", "SensorData is null");
            }
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, TAG, "onSensorError", String.valueOf(sensorError.getErrorCode()));
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(),
                    sensorError.getErrorCode(),
                    (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }

    }

    private void startGyroscope(int samplingPeriodUs) {
        if (provider != null) {
            Logger.logDetailed(true, TAG, "startGyroscopeSensorUpdates", "Gyroscope " + (provider instanceof SensorController));
            provider.startGyroscopeUpdates(new GyroListener(), samplingPeriodUs);
        } else {
            Logger.logDetailed(true, TAG, "startGyroscopeSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Maps Android events: values[0..2] become the axes, the event timestamp is the sensor time,
     * and the wall-clock time at delivery is the system timestamp.
     */
    private class GyroListener implements ISensorListener<SensorEvent> {
        @Override
        public void onSensorUpdate(SensorEvent sensorData) {
            if (sensorData != null) {
                // Any exception from the conversion or from a listener is logged and swallowed, so
                // it does not propagate back into the provider.
                try {
                    VectorReading reading = new NullableMotionSample(sensorData.values[0], sensorData.values[1], sensorData.values[2],
                            sensorData.timestamp, System.currentTimeMillis());
                    handleGyroReading(reading);
                } catch (Exception e) {
                    Logger.logDetailed(true, TAG, "onSensorUpdate", "Exception:" + e.getLocalizedMessage());
                }
            } else {
                Logger.logDetailed(true, TAG, "GyrocopeSensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            if (sensorError != null) {
                Logger.logDetailed(true, TAG, "onSensorError", String.valueOf(sensorError.getErrorCode()));
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(),
                        sensorError.getErrorCode(),
                        (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger.logDetailed(true, TAG, "GyroscopeSensorListener", "SensorError is null");
            }
        }
    }

    /**
     * Listeners are notified before the line is logged; with raw logging off, notification is the
     * only effect.
     */
    private void handleGyroReading(VectorReading data) {
        if (data != null) {
            notifyListeners(data);

            // log the gyro data as we get it and push it to the queue.
            if (AppUtils.isRawDataLoggingEnabled()) {
                if (gyroLogger == null) {
                        gyroLogger = new BatchedLineWriter(FilePaths.getGyroScopeFilePath(), ExecutorRegistry.getGyroExecutor());
                }
                // Each line reads x,y,z,sensorTime,systemTime, and the last field is the system
                // timestamp formatted with the pattern given here.
                StringBuilder data2Log = new StringBuilder().append(data.getX()).append(",").append(data.getY()).append(",")
                        .append(data.getZ()).append(",").append(data.getSensorTime()).append(",")
                        .append(AppUtils.getTimeW3C(data.getSystemTimeStamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                gyroLogger.addLine(data2Log.toString());
            }
        }
    }

    private void stopGyroscope() {
        if (provider != null) {
            Logger.logDetailed(true, TAG, "stopGyroscopeSensorUpdates", "");
            provider.stopGyroscopeUpdates();
        } else {
            Logger.logDetailed(true, TAG, "stopGyroscopeSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Callbacks run while the lock is held, so registration calls from other threads wait until
     * every listener has been called.
     */
    private void notifyListeners(VectorReading data) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onSensorUpdate(data);
                }
            }
        }
    }

    /**
     * Only the first listener starts playback; later ones join the running simulator. No sampling
     * rate is taken in simulated mode.
     */
    public void registerSimulatedListener(SensorManager2.UpdateListener<VectorReading> listener) {
        synchronized (this) {
            // Add the listener
            listeners.add(listener);
            if (listeners.size() == 1) {
                startSimulatedGyroscope();
            }
        }
    }

    /**
     * Restarts provider updates when no rate is set yet, when the requested period is smaller than
     * the current one, or when this is the only listener. For example, with a current rate of
     * 20000, a request for 5000 restarts updates at 5000; a later request for 50000 changes
     * nothing. Each restart hands the provider a new GyroListener.
     */
    public void registerForGyroscopeUpdates(SensorManager2.UpdateListener<VectorReading> listener, int samplingRate) {
        Logger.logDetailed(true, TAG, "registerForGyroscopeSensorUpdates",
                "Listener size : " + listeners.size());

        synchronized (this) {
            // Add the listener
            listeners.add(listener);
            if (sampleRate == 0 ||
                    samplingRate < sampleRate ||
                    listeners.size() == 1) {
                sampleRate = samplingRate;
                startGyroscope(samplingRate);
            }
        }
    }

    /**
     * Returns true only when the list ends up empty, after stopping provider updates and flushing
     * the log. Removing an unknown listener from an already empty list also reaches that branch.
     */
    public boolean unregisterFromGyroscopeUpdates(SensorManager2.UpdateListener<VectorReading> listener) {
        Logger.logDetailed(true, TAG, "unregisterFromGyroscopeUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            // Remove the listener
            listeners.remove(listener);
            if (listeners.size() == 0) {
                stopGyroscope();
                if (gyroLogger != null) {
                    gyroLogger.flush();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * On the last removal this stops and drops the simulator, flushes the log and clears
     * MockTripManager's gyroscope path, so later playback needs that path set again.
     */
    public boolean unregisterSimulatedListener(SensorManager2.UpdateListener<VectorReading> listener) {
        synchronized (this) {
            // Remove the listener
            listeners.remove(listener);

            if (listeners.size() == 0) {
                if (simulator != null) {
                    simulator.stopSensorDataFetch();
                }
                simulator = null;

                if (gyroLogger != null) {
                        gyroLogger.flush();
                }

                MockTripManager.getInstance().setGyroscopePath("");
                return true;
            }
        }
        return false;
    }

}
