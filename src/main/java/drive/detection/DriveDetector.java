/*
 * Runs one drive-detection session. start closes any open trip, listens for three in-app broadcast
 * actions, starts and binds the core engine foreground service, and sets an alarm that later fires
 * the false-activity action as a timeout. When the service connects, its own detection starts. The
 * first matching broadcast ends the session through stop and is passed on to the TorroRioListener.
 * Only a drive detection that has a location and a connected service leaves the foreground service
 * running for the listener; every other outcome stops it. The started flag keeps start and stop
 * from repeating their work.
 */
package drive.detection;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;

import app.storage2.DataStore2;
import app.trip3.AlarmScheduler;
import app.trip3.DefaultPrefs;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.TripEventQueue;

public class DriveDetector {

    /**
     * All three actions begin with the app package name, so the names belong to this app; the
     * receiver registered in start filters on exactly these three.
     */
    public static final String DRIVE_DETECTION_ACTION = AppUtils.getPackageName2() +
            ".driving.ACTION_DRIVE_DETECTION_TRIGGER";

    public static final String AEROPLANE_SPEED_ACTION = AppUtils.getPackageName2() +
            ".driving.ACTION_AEROPLANE_SPEED_TRIGGER";

    public static final String FALSE_ACTIVITY_ACTION = AppUtils.getPackageName2() +
            ".driving.ACTION_FALSE_ACTIVITY_RECOGNITION";


    private final Context context;

    private final TorroRioListener listener;

    /**
     * True between start and stop; it keeps the receiver from being registered twice and the alarm
     * from being set twice.
     */
    private boolean started;

    public DriveDetector(Context context, TorroRioListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The interface of the drive detection listener.
     */
    public interface TorroRioListener {
        /**
         * Will be called when drive is detected.
         *
         * @param location  recent trip location.
         * @param timeStamp recent trip timestamp.
         * @param service   Instance of foreground service.
         */
        void onDriveDetected(Location location, long timeStamp, CoreEngineForegroundService service,
                             ServiceConnection serviceConnection);

        /**
         * Will be called when false drive is detected.
         *
         * @param timeStamp recent trip timestamp.
         */
        void onFalseActivityRecognition2(long timeStamp);

        /**
         * Will be called when aeroplane move detected.
         *
         * @param timeStamp recent trip timestamp.
         */
        void onAeroplaneSpeed(long timeStamp);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts drive detection.
     */
    public void start() {
        Logger.logDetailed(true, "DD_H", "startTorroRio", "");

        if (!started) {

            started = true;
            Logger.logDetailed(true, "DD_H", "startTorroRio", "Start trip detection");
            // Closes any trip still open in the event queue before a new detection session begins.
            TripEventQueue.closeTrip(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DRIVE_DETECTION_ACTION);
            intentFilter.addAction(AEROPLANE_SPEED_ACTION);
            intentFilter.addAction(FALSE_ACTIVITY_ACTION);

            // From API 33 the not-exported flag can be passed, so only broadcasts sent from inside
            // the app reach the receiver; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, intentFilter);
            }

            Intent intent = new Intent(context, CoreEngineForegroundService.class);

            int sdkInt = Build.VERSION.SDK_INT;
            try {
                // From API 26 a start from the background must use startForegroundService. In both
                // branches the service is also bound, so serviceConnection can hand over the
                // running instance.
                if (sdkInt >= 26) {
                    // call the startForegroundService, not startService
                    Logger.logDetailed(true, "DD_H", "startTorroRio", "calling startForegroundService in SDK " + sdkInt);
                    context.getApplicationContext().startForegroundService(intent);
                    context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    Logger.logDetailed(true, "DD_H", "startTorroRio", "calling startService in SDK " + sdkInt);
                    context.getApplicationContext().startService(intent);
                    context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                // A refused start rolls the session back: handleStartException calls stop and
                // reports a false activity.
                handleStartException(e, Build.VERSION.SDK_INT);
            }

            // Sets the timeout that broadcasts FALSE_ACTIVITY_ACTION if no drive has been detected
            // before it fires.
            startAlarm();

        } else {
            Logger.logDetailed(true, "DD_H", "startTorroRio", "Trip Detection has already Started");
        }
    }

    /**
     * Stops drive detection processing.
     */

    public void stop() {
        // Only a started session is torn down: the receiver is unregistered, detection inside the
        // bound service stops, and the timeout alarm is cancelled. The service itself keeps
        // running until stopForegroundService is called.
        if (started) {
            started = false;
            Logger.logMessage("DD_H", "stopTorroRio");
            try {
                // Unregistering throws if the receiver is not registered; the error is only
                // logged, so the rest of the teardown still runs.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Logger.logDetailed(true, "DD_H", "stopTorroRio: Exception: ", e.getLocalizedMessage());
            }
            if (foregroundService != null) {
                Logger.logDetailed(true, "DD_H", "stopTorroRio", "stop TorroRio in Service");
                try {
                    foregroundService.stopTorroRio();
                } catch (Exception e) {
                    Logger.logDetailed(true, "DD_H", "stopTorroRio", "Exception: " + e.getLocalizedMessage());
                }
            }
            stopAlarm();
        } else {
            Logger.logDetailed(true, "DD_H", "stopTorroRio", "Do nothing; trip detection has not started yet");
        }
    }

    /**
     * Unbinds and stops the service. Unlike stop, it leaves the receiver and the alarm alone and
     * does not check the started flag.
     */
    public void stopForegroundService() {
        if (context != null) {
            Logger.logMessage("DD_H", "stopForegroundService");
            context.unbindService(serviceConnection);
            context.stopService(new Intent(context, CoreEngineForegroundService.class));
        } else {
            Logger.logDetailed(true, "DD_H", "stopForegroundService", "mContext is null");
        }
    }

    /**
     * Set by serviceConnection once the bind completes and cleared on disconnect. While it is
     * null, the receiver treats a drive detection as a false activity.
     */
    CoreEngineForegroundService foregroundService;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch decides whether the foreground service is stopped at the end; only a
            // drive detection that has both a location and a connected service keeps it running.
            boolean stopService = false;
            long timeStamp = 0;
            try {
                // stop runs first for every action, so one broadcast ends the session and later
                // broadcasts are no longer received.
                stop();
                String action = intent.getAction();
                // Uses the sender's timestamp when the extra is present, otherwise the time of
                // receipt.
                timeStamp = intent.getLongExtra("last_received_ts", System.currentTimeMillis());
                if (action != null && listener != null) {
                    if (DRIVE_DETECTION_ACTION.equals(action)) {
                        Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", "Trip driving detected.");
                        Location location = intent.getParcelableExtra("location");
                        // Without a location or a bound service the drive cannot be handed over,
                        // so it is reported as a false activity instead.
                        if (location == null || foregroundService == null) {
                            Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", location == null ? "location is null" : "mService is null");
                            stopService = true;
                            listener.onFalseActivityRecognition2(timeStamp);
                        } else {
                            // The listener receives the running service together with its
                            // connection, and the service is left running.
                            listener.onDriveDetected(location, timeStamp, foregroundService, serviceConnection);
                        }
                    } else if (FALSE_ACTIVITY_ACTION.equals(action)) {
                        Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", "ACTION_FALSE_ACTIVITY_TRIGGER");
                        // The trip is ended only when the queue reports an empty trip count. The
                        // reason code is AT when the stored max-speed flag is set, otherwise TO.
                        if (TextUtils.isEmpty(TripEventQueue.getTripCount(DriveDetector.this.context))) {
                            TripEventQueue.endTrip(DriveDetector.this.context, DataStore2.isMaxSpeedReached(DriveDetector.this.context) ? "AT" : "TO");
                        }
                        stopService = true;
                        listener.onFalseActivityRecognition2(timeStamp);
                    } else if (AEROPLANE_SPEED_ACTION.equals(action)) {
                        Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", "ACTION_AEROPLANE_SPEED_TRIGGER");
                        // Ends the trip with reason code ASP in every case, without checking the
                        // trip count.
                        TripEventQueue.endTrip(DriveDetector.this.context, "ASP");
                        stopService = true;
                        listener.onAeroplaneSpeed(timeStamp);
                    } else {
                        // An action that matches none of the three still ends the session and
                        // stops the service, but the listener is not told.
                        stopService = true;
                    }
                } else {
                    Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", action == null ? "action is null" : "mTorroRioListener is null");
                    stopService = true;
                }
                if (stopService) {
                    stopForegroundService();
                }
            } catch (Exception | Error ex) {
                if (listener != null) {
                    listener.onFalseActivityRecognition2(timeStamp);
                }
                stopForegroundService();
                Logger.logDetailed(true, "DD_H", "torroRioBroadcastReceiver::onReceive", "Exception: " + ex.getLocalizedMessage());
            }
        }
    };

    private void startAlarm() {
        try {
            if (context != null) {
                Intent intent = new Intent(FALSE_ACTIVITY_ACTION);
                // The delay is 20000 when the stored max-speed flag is set, otherwise the
                // configured minimum speed window times 1000; a window of 30 gives 30000.
                AlarmScheduler.scheduleAlarm(context, 1008, DataStore2.isMaxSpeedReached(context) ? 20000 : (DEMConfiguration.getConfiguration().getMinSpeedWindow() * 1000), intent);
                // Stores the moment this session's timeout was started.
                TripEventQueue.storeTimestamp(context, System.currentTimeMillis());
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DD_H", "startAlarm - Exception : ", e.getLocalizedMessage());
        }
    }

    private void stopAlarm() {
        try {
            if (context != null) {
                Intent intent = new Intent(FALSE_ACTIVITY_ACTION);
                // Cancels by matching the same request code and action that startAlarm used.
                AlarmScheduler.cancelAlarm(context, 1008, intent);
            }
        } catch (Exception | Error e) {
            Logger.logDetailed(true, "DD_H", "stopAlarm - Exception : ", e.getLocalizedMessage());
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logMessage("DD_H", "serviceConnection.onServiceConnected - Starting Drive Detection");
            CoreEngineForegroundService.LocalBinder binder = (CoreEngineForegroundService.LocalBinder) service;
            foregroundService = binder.getService();
            // Detection inside the service starts here, once the bind completes, rather than in
            // start.
            foregroundService.startTorroRio();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logMessage("DD_H", "serviceConnection.onServiceDisconnected");
            // After a disconnect, stop no longer reaches the service, and a later drive broadcast
            // is treated as a false activity.
            foregroundService = null;
        }
    };


    /**
     * Logs the failure, counts refusals to start the foreground service in default preferences,
     * then rolls back the session and reports a false activity stamped with the current time.
     */
    private void handleStartException(Exception e, int sdkInt) {

        String userFriendlyMsg = "Exception: " + e.getLocalizedMessage();

        AppUtils.logUserFriendlyMessage(userFriendlyMsg, context);

        String msg = "sdkVersion=" + sdkInt + " : Exception: " + e.getLocalizedMessage();
        Logger.logDetailed(true, "DD_H", "cleanStartServiceException", msg);

        try {
            // record the failure only when the system refused to start the foreground service
            String exceptionName = e.getClass().getSimpleName();
            String exceptionMessage = e.getLocalizedMessage();
            // Matches on the class's simple name or on its message text, so the class is never
            // referenced directly. Any other exception is only logged.
            if (exceptionName.contains("ForegroundServiceStartNotAllowedException")
                    || exceptionMessage.contains("startForegroundService() not allowed")) {
                DefaultPrefs.putPreference(context, "EXCEPTION_NAME", exceptionName);
                DefaultPrefs.putPreference(context, "EXCEPTION_MESSAGE", exceptionMessage);
                // The counter grows by one for each refusal: a stored 2 becomes 3, and a missing
                // value starts from 0 and becomes 1.
                int count = DefaultPrefs.getPreference(context, "EXCEPTION_COUNT", 0);
                count++;
                DefaultPrefs.putPreference(context, "EXCEPTION_COUNT", count);
            }
        } catch (Exception ex) {
            String msg2 = "Exception: " + ex.getLocalizedMessage();
            Logger.logDetailed(true, "DD_H", "cleanStartServiceException", msg2);
        }
        // stop undoes the receiver registration made earlier in start and resets the started flag.
        stop();

        if (listener != null) {
            msg = "calling onFalseActivityRecognition()";
            Logger.logDetailed(true, "DD_H", "cleanStartServiceException", msg);
            long timeStamp = System.currentTimeMillis();
            listener.onFalseActivityRecognition2(timeStamp);
        }
    }

}
