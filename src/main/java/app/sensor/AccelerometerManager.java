/*
 * Fans accelerometer samples out to registered update listeners, from either the live sensor
 * provider held by BaseSensorManager or a MockSensorProvider that replays a recorded file.
 * Registering the first listener starts the chosen source, and a later registration that asks for
 * a smaller rate value restarts the live feed. Removing the last listener stops the source and
 * flushes the raw-data writer. Both inner listeners turn incoming events into TripSample objects
 * and pass them to handleData. handleData notifies the listeners and, when raw logging is on,
 * appends a CSV line. Changes to the listener set and notification both hold the lock on this
 * manager.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.HashSet;

import sensor2.SensorController;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.ExecutorRegistry;
import app.trip3.Logger;
import app.location.TripSample;
import app.sensor.mock.BatchedLineWriter;
import app.sensor.mock.MockSensorProvider;
import app.sensor.mock.MockTripManager;
import app.sensor2.MagnitudeReading;
import sensor.SensorEvent2;
import app.storage2.FilePaths;

/**
 * Class to manage accelerometer sensor data.
 */
public class AccelerometerManager extends BaseSensorManager<MagnitudeReading> {

    /**
     * Rate value last requested from the provider, or 0 when none has been requested yet. It is
     * not cleared when the last listener leaves, so a later first registration relies on the size
     * check to restart the feed.
     */
    private int sampleRate;
    /**
     * Created on the first logged sample and then kept; when the last listener leaves it is
     * flushed, not discarded.
     */
    private BatchedLineWriter dataWriter;
    /**
     * Set when the simulated registration that brings the set to one entry starts replay; cleared
     * when simulated unregistration empties the set.
     */
    private MockSensorProvider simulationSource;
    /**
     * A HashSet, so registering the same listener twice keeps one entry and notifies it once per
     * sample. The register, unregister and notify paths change or read it inside
     * synchronized(this).
     */
    private HashSet<SensorManager2.UpdateListener<MagnitudeReading>> listeners = new HashSet<>();

    AccelerometerManager(Context context, ISensorProvider sensorProvider) {
        super(context, sensorProvider);
    }

    /**
     * Replays the path stored in MockTripManager through a SimulatedAccelerometerListener. Replay
     * starts only when a live provider is set, although the provider itself is not used here.
     */
    private void startSimulatedUpdates() {
        if (provider != null) {
            simulationSource = new MockSensorProvider(context, new SimulatedAccelerometerListener(),
                    MockTripManager.getInstance().getAccelerometerPath(), 1);
            simulationSource.startSensorDataFetch();
        } else {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "startAccelerometerSensorUpdatesInSimulation",
                    "Sensor Provider instance is NULL !!");
        }
    }

    private void startSensorUpdates(int sensorRate) {
        if (provider != null) {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "startAccelerometerSensorUpdates",
                    "Accelerometer " + (provider instanceof SensorController));
            // Each call gives the provider a new AccelerometerSensorListener with the requested
            // rate. registerForSensorUpdates calls this again whenever the requested rate value
            // goes down.
            provider.startAccelerometerUpdates(new AccelerometerSensorListener(), sensorRate);
        } else {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "startAccelerometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Listeners are notified before the writer is created or the line is formatted, so delivery
     * never waits on logging. Each logged line holds, in order: magnitude, sensor time, system
     * timestamp, computed magnitude, and the system timestamp formatted with a numeric zone
     * offset.
     */
    private void handleData(MagnitudeReading sample) {
        if (sample != null) {
            notifyListeners(sample);
            // The logging flag is read for every sample, so turning it on or off takes effect from
            // the next sample without registering again.
            if (AppUtils.isRawDataLoggingEnabled()) {
                if (dataWriter == null) {
                    dataWriter = new BatchedLineWriter(FilePaths.getAccelerometerFilePath(),
                            ExecutorRegistry.getAccelerometerExecutor());
                }
                String data = String.format("%s,%s,%s,%s,%s",
                        sample.getMagnitude(),
                        sample.getSensorTime(),
                        sample.getSystemTimeStamp(),
                        sample.computeMagnitude(),
                        AppUtils.getTimeW3C(sample.getSystemTimeStamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                dataWriter.addLine(data);
            }
        }
    }

    private void stopSensorUpdates() {
        if (provider != null) {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "stopAccelerometerSensorUpdates", "");
            provider.stopAccelerometerUpdates();
        } else {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "stopAccelerometerSensorUpdates",
                    "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Holds the same lock as register and unregister, so another thread cannot change the set
     * during the loop. If a listener throws, the loop ends and the remaining listeners miss that
     * sample. Both inner listeners then catch and log the exception.
     */
    private void notifyListeners(MagnitudeReading sensorData) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (SensorManager2.UpdateListener<MagnitudeReading> listener : listeners) {
                    listener.onSensorUpdate(sensorData);
                }
            }
        }
    }


    /**
     * Only the registration that brings the set to exactly one entry starts the mock source. A
     * null listener is ignored. Adding a listener that is already registered leaves the size
     * unchanged, so nothing restarts.
     */
    public void registerForSimulatedUpdates(SensorManager2.UpdateListener<MagnitudeReading> listener) {
        Logger.logTaggedMessage("ACC_D_MGR",
                "registerForAccelerometerSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (this) {
            if (listener != null) {
                listeners.add(listener);
                if (listeners.size() == 1) {
                    startSimulatedUpdates();
                }
            }
        }
    }

    public void registerForSensorUpdates(SensorManager2.UpdateListener<MagnitudeReading> listener, int sensorRate) {
        Logger.logDetailed(true, "ACC_D_MGR",
                "registerForSensorUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            if (listener != null) {
                listeners.add(listener);
                // restart updates for the first listener or when a smaller rate value is requested
                if (sampleRate == 0 || sensorRate < sampleRate || listeners.size() == 1) {
                    // Example: a first call with rate 3 sets sampleRate to 3 and starts the feed.
                    // A second call with 1 restarts at 1, and a third with 2 changes nothing.
                    // After every listener leaves, sampleRate stays 1. A new first listener with 5
                    // still restarts at 5 because the size check is true.
                    sampleRate = sensorRate;
                    startSensorUpdates(sampleRate);
                }
            }
        }
    }

    /**
     * Returns true only when this call leaves the set empty; the live feed is then stopped and
     * buffered lines are flushed. A null listener returns false without touching the feed.
     * Removing an unregistered listener while the set is already empty still stops the feed and
     * returns true.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.UpdateListener<MagnitudeReading> listener) {
        Logger.logDetailed(true, "ACC_D_MGR",
                "unRegisterFromSensorUpdates",
                "Listener size : " + listeners.size());
        synchronized (this) {
            if (listener != null) {
                try {
                    listeners.remove(listener);
                } catch (Exception ex) {
                    Logger.logDetailed(true, "ACC_D_MGR",
                            "unRegisterFromSensorUpdates",
                            "Exception:" + ex.getLocalizedMessage());
                }
                if (listeners.size() == 0) {
                    stopSensorUpdates();
                    if (dataWriter != null)
                        dataWriter.flush();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Works like unregisterFromSensorUpdates but for the simulated source. When the set empties,
     * it stops and drops the mock source, flushes the writer and overwrites the accelerometer path
     * held by MockTripManager. The next simulated registration then replays whatever path is set
     * at that time.
     */
    public boolean unregisterFromSimulatedUpdates(SensorManager2.UpdateListener<MagnitudeReading> listener) {
        Logger.logTaggedMessage("ACC_D_MGR",
                "unRegisterFromAccelerometerSensorUpdatesInSimulation",
                "Listener size : " + listeners.size());
        synchronized (this) {
            try {
                if (listener != null) {
                    listeners.remove(listener);
                    if (listeners.size() == 0) {
                        if (simulationSource != null)
                            simulationSource.stopSensorDataFetch();

                        // Cleared even when it was already null, so no stopped source stays
                        // referenced.
                        simulationSource = null;
                        if (dataWriter != null)
                            dataWriter.flush();
                        MockTripManager.getInstance().setAccelerometerPath("");
                        return true;
                    }
                }
            } catch (Exception ex) {
                Logger.logTaggedMessage("ACC_D_MGR",
                        "unRegisterFromSensorUpdatesInSimulation",
                        "Exception: " + ex.getLocalizedMessage());
            }
            return false;
        }
    }

    /**
     * Adapts replayed SensorEvent2 records: the three axis values, the recorded sensor time and
     * the recorded timestamp go into a TripSample. Replayed samples therefore carry their recorded
     * times, not the current clock.
     */
    private class SimulatedAccelerometerListener implements ISensorListener<SensorEvent2> {

        @Override
        public void onSensorUpdate(SensorEvent2 sensorData) {
            if (sensorData != null) {
                try {
                    TripSample trip = new TripSample(
                            sensorData.getAxisValues()[0],
                            sensorData.getAxisValues()[1],
                            sensorData.getAxisValues()[2],
                            sensorData.getSensorTime(),
                            sensorData.getTimestamp());
                    // Exceptions from building the sample, from handleData or from any listener
                    // are caught and logged here and do not reach the caller of this callback.
                    handleData(trip);
                } catch (Exception ex) {
                    Logger.logTaggedMessage("ACC_D_MGR",
                            "SimulationAccelerometerSensorListener: onSensorUpdate",
                            "Exception: " + ex.getLocalizedMessage());
                }
            } else {
                Logger.logDetailed(true, "ACC_D_MGR",
                        "SimulationAccelerometerSensorListener",
                        "SensorData is null");
            }
        }

        /**
         * Logs the error code, then publishes a DEMError to ErrorManager built from the category,
         * the code and the LocalizedDescription entry of the additional-info map, cast to String.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, "ACC_D_MGR",
                    "onSensorError", String.valueOf(sensorError.getErrorCode()));
            //Publish Error Here
            ErrorManager.getInstance().publishError(
                    new DEMError(sensorError.getCategory(),
                            sensorError.getErrorCode(),
                            (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }
    }


    /**
     * Adapts live Android SensorEvents: values[0..2] and the event timestamp, which the platform
     * gives in nanoseconds, go into a TripSample along with the wall-clock time in milliseconds
     * when the event arrived.
     */
    private class AccelerometerSensorListener implements ISensorListener<SensorEvent> {

        @Override
        public void onSensorUpdate(SensorEvent sensorData) {
            if (sensorData != null) {
                try {
                    TripSample trip = new TripSample(
                            sensorData.values[0],
                            sensorData.values[1],
                            sensorData.values[2],
                            sensorData.timestamp,
                            System.currentTimeMillis());

                    handleData(trip);

                } catch (Exception ex) {
                    // Logs an empty string instead of a literal null when the exception has no
                    // message.
                    Logger.logDetailed(true, "ACC_D_MGR",
                            "onSensorUpdate",
                            "Exception:" + (ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ""));
                }
            } else {
                Logger.logDetailed(true, "ACC_D_MGR",
                        "AccelerometerSensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            // A null error is only logged. Any other error is published to ErrorManager in the
            // same way as in the simulated listener.
            if (sensorError != null) {
                Logger.logDetailed(true, "ACC_D_MGR",
                        "onSensorError", String.valueOf(sensorError.getErrorCode()));
                //Publish Error Here
                ErrorManager.getInstance().publishError(
                        new DEMError(sensorError.getCategory(),
                                sensorError.getErrorCode(),
                                (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger.logDetailed(true, "ACC_D_MGR",
                        "AccelerometerSensorListener", "SensorError is null");
            }
        }
    }
}
