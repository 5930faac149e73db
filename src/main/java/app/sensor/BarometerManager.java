/*
 * Delivers barometric pressure readings to registered listeners from either the live sensor
 * provider or a MockSensorProvider that replays the recorded barometer path. The lifecycle is: the
 * first listener starts the source, a lower rate value restarts the live feed, and removing the
 * last listener stops the source and flushes the raw CSV writer. Both inner listeners wrap events
 * as TimedSample and send them through handleData. handleData notifies listeners before it
 * optionally writes a log line.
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
import app.location.TimedSample;
import app.sensor.mock.BatchedLineWriter;
import app.sensor.mock.MockSensorProvider;
import app.sensor.mock.MockTripManager;
import app.sensor2.PressureReading;
import sensor.SensorEvent2;
import app.storage2.FilePaths;

class BarometerManager extends BaseSensorManager<PressureReading> {

    /**
     * Last rate value passed to the provider. It is 0 until the first live registration and is not
     * reset on unregistration.
     */
    private int sampleRate;
    /**
     * Created on the first logged sample; flushed when the listener list empties.
     */
    private BatchedLineWriter dataWriter;
    private MockSensorProvider simulationSource;
    /**
     * An ArrayList, so a listener added twice is stored and notified twice, and one remove call
     * drops only one copy.
     */
    private List<SensorManager2.UpdateListener<PressureReading>> listeners = new ArrayList<>();

    BarometerManager(Context context, ISensorProvider sensorProvider) {
        super(context, sensorProvider);

    }

    /**
     * Starts replay of MockTripManager's barometer path. A live provider must be set, even though
     * replay does not use it.
     */
    private void startSimulatedUpdates() {
        if (provider != null) {
            simulationSource = new MockSensorProvider(context, new SimulatedBarometerListener(),
                    MockTripManager.getInstance().getBarometerPath(), 6);
            simulationSource.startSensorDataFetch();
        } else {
            Logger.logDetailed(true, "BARO_D_MGR", "startBarometerSensorUpdatesInSimulation", "Sensor Provider instance is NULL !!");
        }
    }

    private void startSensorUpdates(int sensorRate) {
        if (provider != null) {
            Logger.logDetailed(true, "BARO_D_MGR", "startBarometerSensorUpdates", "Barometer " + (provider instanceof SensorController));
            provider.startBarometerUpdates(new BarometerSensorListener(), sensorRate);
        } else {
            Logger.logDetailed(true, "BARO_D_MGR", "startBarometerSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Each logged line is sensor time, pressure, and then the system timestamp formatted with a
     * numeric zone offset. The logging flag is checked for every sample, and the writer is created
     * for the first logged line.
     */
    private void handleData(PressureReading timedSample) {
        if (timedSample != null) {

            notifyListeners(timedSample);
            if (AppUtils.isRawDataLoggingEnabled()) {
                if (dataWriter == null) {
                    dataWriter = new BatchedLineWriter(FilePaths.getBarometerFilePath(),
                            ExecutorRegistry.getBarometerExecutor());
                }
                String data = String.format("%s,%s,%s",
                        timedSample.getSensorTime(),
                        timedSample.getPressure(),
                        AppUtils.getTimeW3C(timedSample.getSystemTimeStamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                dataWriter.addLine(data);
            }
        }
    }

    private void stopSensorUpdates() {
        if (provider != null) {
            Logger.logDetailed(true, "BARO_D_MGR", "stopBarometerSensorUpdates", "");
            provider.stopBarometerUpdates();
        } else {
            Logger.logDetailed(true, "BARO_D_MGR", "stopBarometerSensorUpdates", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Iterates by index while holding the manager lock, so registration changes from other threads
     * wait until every listener has seen the sample.
     */
    private void notifyListeners(PressureReading sample) {
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size() ; i++)
                    listeners.get(i).onSensorUpdate(sample);
            }
        }
    }

    /**
     * Writes no log line, unlike live registration. The mock source starts only when this add
     * brings the list to exactly one entry.
     */
    public void registerForSimulatedUpdates(SensorManager2.UpdateListener<PressureReading> listener) {
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                startSimulatedUpdates();
            }
        }
    }

    public void registerForSensorUpdates(SensorManager2.UpdateListener<PressureReading> listener, int sensorRate) {
        Logger.logDetailed(true, "BARO_D_MGR", "registerForSensorUpdates", "Listener size : " + listeners.size());
        synchronized (this) {
            listeners.add(listener);
            // restart updates for the first listener or when a smaller rate value is requested
            if (sampleRate == 0 || sensorRate < sampleRate || listeners.size() == 1) {
                // Example: register(A,3) starts at 3, register(B,3) does not restart, and
                // register(C,2) restarts at 2. Adding the only listener a second time makes the
                // size 2, so that call restarts only if sampleRate is 0 or the new value is lower.
                sampleRate = sensorRate;
                startSensorUpdates(sampleRate);
            }
        }
    }

    /**
     * Returns true only when the list is empty after the removal, whether or not the listener was
     * present; the live feed is then stopped and buffered lines are flushed.
     */
    public boolean unregisterFromSensorUpdates(SensorManager2.UpdateListener<PressureReading> listener) {
        Logger.logDetailed(true, "BARO_D_MGR", "unRegisterFromSensorUpdates", "Listener size : " + listeners.size());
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
     * When the list empties, stops and releases the mock source, flushes the writer and overwrites
     * the barometer path in MockTripManager, then returns true.
     */
    public boolean unregisterFromSimulatedUpdates(SensorManager2.UpdateListener<PressureReading> listener) {
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                if (simulationSource != null)
                    simulationSource.stopSensorDataFetch();

                simulationSource = null;
                if (dataWriter != null)
                    dataWriter.flush();
                MockTripManager.getInstance().setBarometerPath("");
                return true;
            }
            return false;
        }
    }

    /**
     * Builds a TimedSample from the replayed sensor time, scalar value and recorded timestamp.
     * There is no try block here, so an exception from a listener reaches whatever invoked this
     * callback.
     */
    private class SimulatedBarometerListener implements ISensorListener<SensorEvent2> {

        @Override
        public void onSensorUpdate(SensorEvent2 sensorData) {
            if (sensorData != null) {
                handleData(new TimedSample(
                        sensorData.getSensorTime(),
                        sensorData.getScalarValue(),
                        sensorData.getTimestamp()));
            } else {
                Logger.logDetailed(true, "BARO_D_MGR", "SimulationBarometerSensorListener", "SensorData is null");
            }
        }

        /**
         * Publishes the error to ErrorManager as a DEMError built from the category, the code and
         * the LocalizedDescription entry.
         */
        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, "BARO_D_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
            //Publish Error Here
            ErrorManager.getInstance().publishError(
                    new DEMError(sensorError.getCategory(),
                            sensorError.getErrorCode(),
                            (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }
    }

    /**
     * Wraps values[0] of a live event with the event timestamp and the wall-clock arrival time.
     * Exceptions from handleData or from listeners are caught and logged here.
     */
    private class BarometerSensorListener implements ISensorListener<SensorEvent> {

        @Override
        public void onSensorUpdate(SensorEvent sensorData) {
            if (sensorData != null) {
                try {
                    TimedSample timedSample = new TimedSample(
                            sensorData.timestamp,
                            sensorData.values[0],
                            System.currentTimeMillis());

                    handleData(timedSample);

                } catch (Exception ex) {
                    Logger.logDetailed(true, "BARO_D_MGR", "onSensorUpdate", "Exception:" + ex.getLocalizedMessage());
                }
            } else {
                Logger.logDetailed(true, "BARO_D_MGR", "BarometerSensorListener", "SensorEvent is null");
            }
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            // A null error is only logged; any other error is published in the same way as in the
            // simulated listener.
            if (sensorError != null) {
                Logger.logDetailed(true, "BARO_D_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
                //Publish Error Here
                ErrorManager.getInstance().publishError(
                        new DEMError(sensorError.getCategory(),
                                sensorError.getErrorCode(),
                                (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                Logger.logDetailed(true, "BARO_D_MGR", "BarometerSensorListener", "SensorError is null");
            }
        }
    }
}
