/*
 * Watches location and activity-recognition updates during detection and, when a strategy decides,
 * sends one broadcast that ends detection. Each location sample first passes a detection timeout
 * check, then the accuracy, zero-speed and negative-speed filters, then the stop strategies in
 * order; the first strategy that matches supplies the intent. Samples that pass everything are
 * recorded, and their GPS time becomes the last location time that stamps the broadcast. Activity
 * results go to a separate strategy. start registers both listeners and builds the strategies;
 * stop, which every broadcast also runs, clears them and unregisters the listeners.
 */
package drive.detection;

import android.content.Context;
import android.content.Intent;

import app.torrorio.ActivityStopStrategy;
import app.torrorio.DriveStartStrategy;
import app.torrorio.DriveStopStrategy;
import app.torrorio.FalseDriveStopStrategy;
import app.torrorio.SpeedLimitStopStrategy;
import app.location.LocationSample2;
import app.sensor.DataReceiver;
import app.sensor.LocationManager2;
import app.sensor.UpdateMode;
import app.sensor.mock.SensorDataWriter;
import trip.AppUtils;
import app.trip3.Logger;
import app.tripdata.TripDataCollector;
import app.tripdata.TripRecorder;
import location.filter.AccuracyFilter;
import location.filter.NegativeSpeedFilter;
import location.filter.ZeroSpeedFilter;

import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.ArrayList;
import java.util.List;

public class TorroRioController {

    private final Context context;

    private ZeroSpeedFilter zeroSpeedFilter;

    private NegativeSpeedFilter negativeSpeedFilter;

    private AccuracyFilter accuracyFilter;



    private final TripDataCollector locationHelper;

    private final List<DriveStopStrategy<LocationSample2>> detectors = new ArrayList<>();

    private final DataReceiver activityRecognitionClient;
    private final ActivityDataManager activityDataManager;

    private boolean started;

    /**
     * GPS time of the latest timed sample, including filtered ones. It stays 0 until the first
     * such sample and is sent as the broadcast timestamp.
     */
    private long lastLocationTime;


    private TripRecorder tripRecorder;
    private ActivityStopStrategy processor;
    private boolean debugMode;

    private LocationManager2.LocationListener2 locationListener = new LocationManager2.LocationListener2() {
        @Override
        public void onLocationUpdate(LocationSample2 locationSample) {
            // A timed-out detection ends as a false activity, stamped with this sample's GPS time.
            if (locationSample.getGpsTime() != null && locationHelper.hasDetectionTimedOut(locationSample.getGpsTime())) {
                Logger.logDetailed(true, "DDI", "onLocationUpdate", "stopTorroRioProcess, hasDetectionTimedOut");
                Intent intent = new Intent(DriveDetector.FALSE_ACTIVITY_ACTION);
                sendTripBroadcast(intent, locationSample.getGpsTime());
            } else {
                processLocation(locationSample);
            }
        }
    };

    private ActivityDataManager.ActivityResultListener activityListener = new ActivityDataManager.ActivityResultListener() {
        @Override
        public void onActivityResult(ActivityRecognitionResult result) {
            if (debugMode) {
                SensorDataWriter.appendMotionData(result);
            }

            // An activity-based broadcast is stamped with the last location time, not with a time
            // taken from the recognition result.
            if (processor != null && processor.shouldStopTorroRio(result)) {
                sendTripBroadcast(processor.createIntent(), lastLocationTime);
            }
        }
    };

    public TorroRioController(Context context) {
        this.context = context;
        this.activityRecognitionClient = DataReceiver.getInstance(context);
        this.activityDataManager = ActivityDataManager.getInstance(context);
        this.zeroSpeedFilter = new ZeroSpeedFilter();
        this.negativeSpeedFilter = new NegativeSpeedFilter();
        this.accuracyFilter = new AccuracyFilter();
        this.debugMode = AppUtils.isRawDataLoggingEnabled();
        this.locationHelper = new TripDataCollector(context);
    }

    private void sendTripBroadcast(Intent intent, long timeStamp) {
        // Stopping first means no further samples arrive and no second broadcast can be sent for
        // the same session.
        stop();

        if (tripRecorder != null) {
            // The recorder is told whether this session ended in a drive detection or in some
            // other outcome.
            tripRecorder.setTorroRio(intent.getAction().equals(DriveDetector.DRIVE_DETECTION_ACTION));
        }

        // DriveDetector's receiver reads this extra as the event time.
        intent.putExtra("last_received_ts", timeStamp);
        context.sendBroadcast(intent);
    }

    private void processLocation(LocationSample2 locationSample) {
        float gPSSpeed = locationSample.getGpsSpeed();
        Logger.logDetailed(true, "DDI", "processLocationUpdates", "Speed: " + gPSSpeed + ", Location: " + locationSample.getLocation().getLatitude() + ", " + locationSample.getLocation().getLongitude());

        // Rejected samples still move the last location time forward, so the timestamp stays
        // current while points are dropped.
        if (accuracyFilter.isFiltered(locationSample)) {
            if (locationSample.getGpsTime() != null) lastLocationTime = locationSample.getGpsTime();
            return;
        }

        if (zeroSpeedFilter.isFiltered(locationSample) || negativeSpeedFilter.isFiltered(locationSample)) {
            Logger.logTaggedMessage("DDI", "processLocationUpdates", "mZeroGpsSpeedFilter/mNegativeGpsSpeedFilter filtered point");
            if (locationSample.getGpsTime() != null) lastLocationTime = locationSample.getGpsTime();
            return;
        }

        boolean shouldTriggerDrive = false;
        // The lock stops stop from clearing the list in the middle of the loop. sendTripBroadcast
        // calls stop on this same thread, which re-enters the lock and empties the list, so the
        // loop must break right after it.
        synchronized (detectors) {
            for (int strategy = 0; strategy < detectors.size(); strategy++) {
                if (detectors.get(strategy).shouldStopTorroRio(locationSample)) {
                    if (lastLocationTime == 0 && locationSample.getGpsTime() != null)
                        lastLocationTime = locationSample.getGpsTime() - 10;
                    sendTripBroadcast(detectors.get(strategy).createIntent(), lastLocationTime);
                    shouldTriggerDrive = true;
                    break;
                }
            }
        }
        if (shouldTriggerDrive)
            return;

        // Only samples that did not trigger a broadcast are recorded.
        if (tripRecorder != null) {
            tripRecorder.recordLocation(locationSample);
        }

        if (debugMode) {
            SensorDataWriter.appendLocationData(locationSample);
        }

        if (locationSample.getGpsTime() != null) lastLocationTime = locationSample.getGpsTime();
    }

    /**
     * The order sets priority, because processLocation acts on the first strategy that matches.
     */
    private void addDetectors() {
        detectors.add(new DriveStartStrategy(context));
        detectors.add(new FalseDriveStopStrategy(context));
        detectors.add(new SpeedLimitStopStrategy(context));
    }

    /**
     * The strategies, the activity strategy and the recorder are built anew on every start, after
     * stop has cleared the list.
     */
    public void start() {
        if (!started) {
            started = true;
            Logger.logDetailed(true, "DDI", "startTorroRio", "Start trip detection");
            addDetectors();
            processor = new ActivityStopStrategy(context);
            tripRecorder = new TripRecorder();

            activityRecognitionClient.registerListener(locationListener);
            activityDataManager.registerForActivityUpdates(activityListener, UpdateMode.CALLBACK);
        }
    }

    /**
     * Has no effect unless started, so a call from sendTripBroadcast after an outside stop does
     * nothing.
     */
    public void stop() {
        if (started) {
            started = false;
            Logger.logDetailed(true, "DDI", "stopTorroRio", "Stop trip detection");
            synchronized (detectors) {
                detectors.clear();
            }
            activityRecognitionClient.unregisterListener(locationListener);
            activityDataManager.unregisterFromActivityUpdates(activityListener, UpdateMode.CALLBACK);
        }
    }
}
