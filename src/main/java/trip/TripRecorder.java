/*
 * Runs a single trip recording. start builds a TripRecorderManager, configures it and begins the
 * trip; registerWithSensors then attaches listeners to DataReceiver, which pass each reading to
 * the manager's KernelDataListener. Location samples go through locationSink, which drops them
 * after a time-zone change, keeps them in a list when raw data is enabled and rebroadcasts them in
 * developer mode. start must run before registerWithSensors, setThresholds, pause and getState,
 * because they use the manager and listeners it creates.
 */
package trip;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.settings.SettingsHolder;

import trip.callbacks.StatusCallback;
import trip.callbacks.TripRecordingListener;
import trip.callbacks.TripSegmentValidator;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingEngineApi;

import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationHolder;
import app.collision.config.InternalConfigurationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.kernel.KernelDataListener;

import app.storage2.DataStore2;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;

import app.location.LocationSample2;

import app.sensor.DataReceiver;
import app.sensor.LocationManager2;
import app.sensor.SensorManager2;

import summary.TripSummary2;

import app.config.Storage;
import app.sensor3.TripRecorderManager;

import trip.AppUtils;
import app.trip3.Logger;

public class TripRecorder implements StatusCallback, TripSegmentValidator {

    private TripRecorderManager engine;
    private TripRecordingListener callback;
    private DrivingEngineApi drivingEngine;
    private boolean developerMode = false;
    private String tripId;
    /**
     * The raw offset is captured in start and compared on each location update; a value of 0 turns
     * the comparison off.
     */
    private int timezoneOffset;
    private Context context;
    /**
     * Stays null unless raw data was enabled when the trip started, and is exposed through
     * getLocations.
     */
    private List<LocationSample2> locations;
    private KernelDataListener listener;
    private GpsListener tripListener;
    private MotionListener motionSink;
    private AccelListener accelSink;
    private LocationManager2.LocationListener2 locationSink = new LocationManager2.LocationListener2() {
        private void broadcastRawData(LocationSample2 sample) {
            // Developer mode is read once in the constructor. Only when it is on is each sample
            // sent as a broadcast, with the formatted location under rawData.
            if (developerMode) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(DEMDrivingEngineManager.rawDataBroadcast);
                broadcastIntent.putExtra("rawData", AppUtils.formatLocation(sample.getLocation()));
                context.sendBroadcast(broadcastIntent);
            }
        }
        @Override
        public void onLocationUpdate(LocationSample2 sample) {
            int currentTimezone = TimeZone.getDefault().getRawOffset();
            // For example, a trip started at offset 3600000 drops samples once the default offset
            // reads 7200000. A trip started at offset 0 accepts every sample.
            if (timezoneOffset != 0 && currentTimezone != timezoneOffset) {
                Logger.logDetailed(true, "KH", "onLocationUpdate", "Timezone changed, "
                        + "ignoring location updates  "
                        + sample.getLocation().getLatitude() + ","
                        + sample.getLocation().getLongitude());
                return;
            }

            // An accepted sample is stored, passed to the kernel through deliverStopData and then
            // broadcast, in that order.
            if (locations != null) {
                locations.add(sample);
            }
            if (listener != null) {
                listener.deliverStopData(sample);
            }
            broadcastRawData(sample);
        }
    };

    TripRecorder(Context context, TripRecordingListener callback, DrivingEngineApi drivingEngine, int i) {
        this.context = context;
        this.callback = callback;
        this.drivingEngine = drivingEngine;
        // Developer mode is read only here, so later configuration changes do not affect this
        // recorder.
        this.developerMode = DEMConfiguration.getConfiguration().isDeveloperModeEnabled();
    }

    /**
     * The zone ID is saved to preferences, and the same zone is passed to the manager, which
     * returns the trip id kept in tripId.
     */
    private void startTrip(String manufacturer) {
        String timezone = TimeZone.getDefault().getID();
        DataStore2.setPrefTimeZone(context, timezone);
        tripId = engine.startTripRecording(manufacturer, TimeZone.getTimeZone(timezone));

        // Each trip gets a new, empty list that replaces any earlier one. When raw data is off,
        // the field is left as it was.
        if (DEMConfiguration.getConfiguration().isRawDataEnabled()) {
            locations = new ArrayList<>();
        }

        Logger.logDetailed(true, "KH", "startTrip", "Started trip recording");

        AppUtils.logUserFriendlyMessage("Started Trip Recording" + "\n", context);
    }

    @Override
    public void logEvent(boolean isLoggedEap, String tag) {
        Logger.logDetailed(isLoggedEap, tag, "", "");
    }


    @Override
    public void logMessage(String message) {
        AppUtils.logUserFriendlyMessage(message, context);
    }

    @Override
    public boolean isValidSegment(List<GpsFix> samples) {
        if (drivingEngine != null) {
            // The segment check is the result of the driving engine's registerSensors. With no
            // driving engine, every segment is rejected.
            return drivingEngine.registerSensors(samples);
        }
        return false;
    }

    //Getters and setters;
    List<LocationSample2> getLocations() {
        return locations;
    }

    void setThresholds(int accelerationThreshold, int brakingThreshold) {
        // Both thresholds go to the manager's stopTrip, so start must have created the manager
        // first.
        engine.stopTrip(accelerationThreshold, brakingThreshold);
    }

    boolean isEnabled(int eventCode) {
        // Delegates to the driving engine, which must be non-null at this point.
        return drivingEngine.isEventEnabled(eventCode);
    }

    String start(String manufacturer) {
        // The raw offset is stored before anything else, so that locationSink has a value to
        // compare against.
        timezoneOffset = TimeZone.getDefault().getRawOffset();
        DataStore2.setPrefTimeZoneRawOffset(context, timezoneOffset);

        accelSink = new AccelListener();
        tripListener = new GpsListener();
        motionSink = new MotionListener();
        engine = new TripRecorderManager();
        // Each start creates new listeners and a new manager, and the kernel listener is taken
        // from that manager, replacing any from an earlier start.
        listener = engine.getDataController();

        if(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails() != null) {
            AppUtils.logUserFriendlyMessage(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAsString() + "\n\n", context);
        }

        // The manager receives the trip callback, and this object as logger and client listener,
        // before configuration and the trip begin.
        engine.setTripEventListener(callback);
        engine.setLogger(this);
        engine.setClientListener(this);

        //setup up engine configuration
        Storage config = BroadcastActions.buildConfig(DEMConfiguration.getConfiguration());
        // The kernel configuration is derived from the current DEMConfiguration through
        // BroadcastActions.buildConfig.
        engine.checkConfig(config);

        // Set up internal configuration
        InternalConfiguration internal = InternalConfigurationManager.getInternalConfiguration(context);
        SettingsHolder settings = InternalConfigurationHolder.getInstance();
        // The internal configuration goes into the shared settings holder, which is then submitted
        // to the manager.
        settings.setSettings(internal);
        engine.submitTripData(settings);

        startTrip(manufacturer);
        return tripId;
    }

    public TripSummary2 getState() {
        return engine.getTripSummary();
    }

    void pause() {
        engine.ignoreCurrentTrip();
    }

    void stop() {
        // Removes all four listeners from the same DataReceiver instance that registerWithSensors
        // registered them on.
        DataReceiver.getInstance(context).unregisterListener(locationSink);
        DataReceiver.getInstance(context).unregisterAccelerometerListener(accelSink);
        DataReceiver.getInstance(context).unregisterSensorDataListener(motionSink);
        DataReceiver.getInstance(context).unregisterGravityListener(tripListener);
        if (drivingEngine != null) {
            drivingEngine.startEngine();
        }
        // The three sink objects are dropped. locationSink stays, since it is created with the
        // recorder and not in start.
        motionSink = null;
        tripListener = null;
        accelSink = null;
    }

    /**
     * <p>
     * Initiate listeners for tracking motion and gravity sensors
     * This method, when called will start listening for the data
     * collected by tracking sensors
     *
     * @param location the starting location of the trip
     */
    public void registerWithSensors(Location location) {
        location.getTime();

        LocationSample2 locationSample;
        DataReceiver.getInstance(context).updateLocation(location);
        // The start location is pushed to DataReceiver and fed straight to locationSink, so it is
        // handled before any registered update arrives.
        locationSample = new LocationSample2(context, location, null);

        locationSink.onLocationUpdate(locationSample);

        DataReceiver.getInstance(context).registerListener(locationSink);
        // The accelerometer, sensor-data and gravity listeners are each registered with the same
        // rate value, 40000.
        DataReceiver.getInstance(context).registerAccelerometerListenerWithRate(accelSink,
                40000);
        DataReceiver.getInstance(context).registerSensorDataListener(motionSink, 40000);
        DataReceiver.getInstance(context).registerGravityListener(tripListener,
                40000);

        Logger.logTaggedMessage("KH", "registerWithSensors",
                "trip detection location = " + locationSample.toString());
    }

    //Trip Listeners
    private class AccelListener implements SensorManager2.UpdateListener<MagnitudeReading> {
        @Override
        public void onSensorUpdate(MagnitudeReading reading) {
            // Accelerometer readings are delivered as location data. Null readings, and readings
            // that arrive before start sets listener, are ignored.
            if (listener != null && reading != null) {
                listener.deliverLocationData(reading);
            }
        }
    }

    private class GpsListener implements SensorManager2.UpdateListener<TimedVectorReading> {
        @Override
        public void onSensorUpdate(TimedVectorReading reading) {
            // Readings from the gravity registration are delivered as status data, with the same
            // null checks.
            if (listener != null && reading != null) {
                listener.deliverStatusData(reading);
            }
        }
    }

    private class MotionListener implements SensorManager2.UpdateListener<VectorReading> {
        @Override
        public void onSensorUpdate(VectorReading reading) {
            // Sensor-data readings are delivered as start data, with the same null checks.
            if (listener != null && reading != null) {
                listener.deliverStartData(reading);
            }
        }
    }
}
