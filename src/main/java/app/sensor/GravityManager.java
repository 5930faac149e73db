/*
 * Delivers gravity vectors to registered listeners from either the live sensor provider or a
 * MockSensorProvider that replays the recorded gravity path. The first listener starts the chosen
 * source, a smaller rate value restarts the live feed, and removing the last listener stops the
 * source and flushes the raw CSV writer. Both inner listeners build MotionSample2 objects from
 * three axis values plus timestamps and pass them to handleData. handleData notifies listeners and
 * then optionally appends a log line. The listener list and notification share the lock on this
 * manager.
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

import sensor2.SensorController;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.ExecutorRegistry;
import app.trip3.Logger;
import app.location.MotionSample2;
import app.sensor.mock.BatchedLineWriter;
import app.sensor.mock.MockSensorProvider;
import app.sensor.mock.MockTripManager;
import app.sensor2.TimedVectorReading;
import sensor.SensorEvent2;
import app.storage2.FilePaths;

class GravityManager extends BaseSensorManager<TimedVectorReading> {

    /**
     * Last rate value sent to the provider. It is 0 before any live registration and is not
     * cleared when listeners leave.
     */
    private int sampleRate;
    /**
     * Created on the first logged sample; flushed when the list becomes empty.
     */
    private BatchedLineWriter dataWriter;
    /**
     * Set when the simulated registration that brings the list to one entry starts replay; cleared
     * when simulated unregistration empties the list.
     */
    private MockSensorProvider simulationSource;
    /**
     * An ArrayList, so duplicate registrations are kept and notified separately, and each remove
     * call drops only one copy.
     */
    private List<SensorManager2.UpdateListener<TimedVectorReading>> listeners = new ArrayList<>();

    GravityManager(Context context, ISensorProvider sensorProvider) {
        super(context, sensorProvider);
    }

    /**
     * Replays MockTripManager's gravity path. A live provider must be set, and its type is logged
     * first.
     */
    private void startSimulatedUpdates() {
        if (provider != null) {
            Logger.logDetailed(true, "GSD_MGR", "startGravitySensorUpdatesInSimulation", "Gravity " + (provider instanceof SensorController));
            simulationSource = new MockSensorProvider(context, new SimulatedGravityListener(),
                    MockTripManager.getInstance().getGravityPath(), 4);
            simulationSource.startSensorDataFetch();
        } else {
            Logger.logDetailed(true, "GSD_MGR", "startGravitySensorUpdatesInSimulation", "Sensor Provider instance is NULL !!");
        }
    }

    private void startSensorUpdates(int sensorRate) {
        if (provider != null) {
            Logger.logDetailed(true, "GSD_MGR", "startGravitySensorUpdates", "Gravity " + (provider instanceof SensorController));
            provider.startGravityUpdates(new GravitySensorListener(), sensorRate);
        } else {
            Logger.logDetailed(true, "GSD_MGR", "startGravitySensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Each logged line is x, y, z, sensor time, and then the system timestamp formatted with a
     * numeric zone offset. The logging flag is read for every sample.
     */
    private void handleData(MotionSample2 sample) {
        if (sample != null) {


            notifyListeners(sample);
            if (AppUtils.isRawDataLoggingEnabled()) {
                if (dataWriter == null) {
                    dataWriter = new BatchedLineWriter(FilePaths.getGravityFilePath(),
                            ExecutorRegistry.getGravityExecutor());
                }
                String data = String.format("%s,%s,%s,%s,%s",
                        sample.getX(),
                        sample.getY(),
                        sample.getZ(),
                        sample.getSensorTime(),
                        AppUtils.getTimeW3C(sample.getSystemTimeStamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                dataWriter.addLine(data);
            }
        }
    }

    private void stopSensorUpdates() {
        if (provider != null) {
            Logger.logDetailed(true, "GSD_MGR", "stopGravitySensorUpdates", "");
            provider.stopGravityUpdates();
        } else {
            Logger.logDetailed(true, "GSD_MGR", "stopGravitySensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Returns true when at least one listener was called and false for an empty list. The loop
     * runs while holding the lock that register and unregister use.
     */
    private boolean notifyListeners(MotionSample2 sample) {
        synchronized (this) {
            boolean isDataPublished = false;
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onSensorUpdate(sample);
                isDataPublished = true;
            }
            return isDataPublished;
        }
    }

    /**
     * Starts the mock source only when this add brings the list to exactly one entry.
     */
    public void registerForSimulatedUpdates(SensorManager2.UpdateListener<TimedVectorReading> listener) {
        Logger.logDetailed(true, "GSD_MGR", "registerForSensorUpdateInSimulation", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                startSimulatedUpdates();
            }
        }
    }

    public void registerForSensorUpdates(SensorManager2.UpdateListener<TimedVectorReading> listener, int sensorRate) {
        Logger.logDetailed(true, "GSD_MGR", "registerForSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            // restart updates for the first listener or when a smaller rate value is requested
            if (sampleRate == 0 || sensorRate < sampleRate || listeners.size() == 1) {
                // If a caller passes 0, sampleRate stays 0 and the next registration restarts the
                // feed with its own value. Example: register(A,0) starts at 0, then register(B,2)
                // restarts at 2, and register(C,4) does nothing.
                sampleRate = sensorRate;
                startSensorUpdates(sampleRate);
            }
        }
    }

    /**
     * Returns true only when the list is empty after the removal, even if the listener was not
     * present; the live feed is then stopped and pending lines are flushed.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.UpdateListener<TimedVectorReading> listener) {
        Logger.logDetailed(true, "GSD_MGR", "unRegisterFromSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                stopSensorUpdates();
                if (dataWriter != null)
                    dataWriter.flush();
                return true;
            }
            return false;
        }
    }

    /**
     * When the list empties, stops and drops the mock source, flushes the writer and overwrites
     * the gravity path in MockTripManager, then returns true.
     */
    public boolean unregisterFromSimulatedUpdates(SensorManager2.UpdateListener<TimedVectorReading> listener) {
        Logger.logDetailed(true, "GSD_MGR", "unRegisterFromSensorUpdatesInSimulation", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                if (simulationSource != null)
                    simulationSource.stopSensorDataFetch();

                simulationSource = null;
                if (dataWriter != null)
                    dataWriter.flush();
                MockTripManager.getInstance().setGravityPath("");
                return true;
            }
            return false;
        }
    }

    /**
     * Turns replayed SensorEvent2 records into MotionSample2 objects using the recorded sensor
     * time and timestamp. There is no try block, so exceptions from listeners reach whatever
     * invoked this callback.
     */
    private class SimulatedGravityListener implements ISensorListener<SensorEvent2> {

        @Override
        public void onSensorUpdate(SensorEvent2 sensorData) {
            if (sensorData != null) {
                // Reads the axis array once and uses indexes 0 to 2, so it must hold at least
                // three values.
                float[] axisValues = sensorData.getAxisValues();
                MotionSample2 motionSample = new MotionSample2(
                        axisValues[0],
                        axisValues[1],
                        axisValues[2],
                        sensorData.getSensorTime(),
                        sensorData.getTimestamp());

                handleData(motionSample);
            } else {
                Logger.logDetailed(true, "GSD_MGR", "SimulationGravitySensorListener", "SensorEvent is null");
            }
        }

        /**
         * Logs the code, then publishes a DEMError built from the category, the code and the
         * LocalizedDescription entry cast to String.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, "GSD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
            //Publish Error Here
            ErrorManager.getInstance().publishError(
                    new DEMError(sensorError.getCategory(),
                            sensorError.getErrorCode(),
                            (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }
    }

    /**
     * Uses the first three live event values, the event timestamp and the current wall-clock
     * millis. Exceptions from building the sample, from handleData or from listeners are caught
     * and logged.
     */
    private class GravitySensorListener implements ISensorListener<SensorEvent> {

        @Override
        public void onSensorUpdate(SensorEvent sensorData) {
            if (sensorData != null) {
                try {
                    float[] values = sensorData.values;
                    MotionSample2 sample = new MotionSample2(
                            values[0],
                            values[1],
                            values[2],
                            sensorData.timestamp,
                            System.currentTimeMillis());
                    handleData(sample);

                } catch (Exception ex) {
                    Logger.logDetailed(true, "GSD_MGR", "onSensorUpdate", "Exception:" + ex.getLocalizedMessage());
                }
            } else {
                Logger.logDetailed(true, "GSD_MGR", "GravitySensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            // A null error is only logged; any other error is published to ErrorManager.
            if (sensorError != null) {
                Logger.logDetailed(true, "GSD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
                //Publish Error Here
                ErrorManager.getInstance().publishError(
                        new DEMError(sensorError.getCategory(),
                                sensorError.getErrorCode(),
                                (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger.logDetailed(true, "GSD_MGR", "GravitySensorListener", "SensorError is null");
            }
        }
    }
}
