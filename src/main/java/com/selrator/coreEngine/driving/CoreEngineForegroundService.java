/*
 * Runs an Android foreground service that hosts either drive detection (a TorroRioController) or a
 * trip recording (a TripController). Both states post their notification under the same id, so
 * each one replaces the other. onCreate posts the detection notification. startTripRecording swaps
 * in the recording notification, creates the TripController and registers a receiver for the stop
 * and ignore broadcasts. A stop broadcast stops the trip, unregisters that receiver, broadcasts
 * the objection value read from the intent and removes the notification. The torroRio and
 * tripRecorder fields are the state that clearForegroundService checks when the service is
 * destroyed.
 */
package com.selrator.coreEngine.driving;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;

import app.analytics2.AnalyticsConfig;
import trip.AppUtils;
import app.trip3.DefaultPrefs;
import app.trip3.ErrorManager;
import app.trip3.Logger;
import app.trip3.NotificationHelper;
import app.trip3.TripEventQueue;
import drive.detection.TorroRioController;
import trip.BroadcastActions;

/**
 * Foreground service hosting drive detection and trip recording.
 *
 * We can handle two situations : If the torroRio is on, we are detecting. If tripRecorder is on,
 * then we are running a trip.
 */
public class CoreEngineForegroundService extends Service {
    /**
     * Returned from onBind so that in-process clients can reach this exact service instance
     * through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();
    private TorroRioController torroRio;
    private TripController tripRecorder;
    BroadcastReceiver tripStopReceiver;
    /**
     * Holds the OBJECTION extra of the most recent stop broadcast, which sendObjectionBroadcast
     * sends back out; it stays 0 until such a broadcast arrives.
     */
    private int objection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again after all of them
        // have unbound.
        return false;
    }

    public class LocalBinder extends Binder {
        public CoreEngineForegroundService getService() {
            return CoreEngineForegroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The warning is published, but the service still goes on to start its foreground
        // notification below.
        if (AppUtils.isNotificationBlocked(this)){
            Logger.logDetailed(true, "CEFGS", "onCreate", "Notifications are disabled!");
            AppUtils.logUserFriendlyMessage("Notifications are disabled! \n", this);
            DEMError demError = new DEMError("NotificationDisabled",
                    11004,
                    "Warning: Notifications are disabled. As a result, foreground services may be affected. Trip Detection and Recording\u00a0may become inconsistent unless enabled again.");
            ErrorManager.getInstance().publishError(demError);
        }
        // State 1 picks the provider's detection notification, or the default one with the text
        // "Detecting a Trip". The result is only logged, and a failure does not stop the service.
        boolean isOK = startForegroundNotification("", "Detecting a Trip", 1);
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "onCreate", "Foreground Service started; start notification status: " + isOK + " , State = Drive Detections - 1");
    }

    /**
     * Builds the fallback notification, which opens the app's launch activity, on a dedicated
     * channel from Android O onward. Any exception, including one from startForeground, is caught
     * and reported as false.
     */
    private boolean startDefaultForeground(String title, String text) {
        boolean isStartedOK;
        try {
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            PendingIntent intent = PendingIntent.getActivity(this,
                    1001,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new NotificationHelper(this, "COREENGINEFOREGROUNDSERVICE_ID", "COREENGINEFOREGROUNDSERVICE_NAME", NotificationManager.IMPORTANCE_DEFAULT)
                        .buildNotification(title, text, intent, getApplicationInfo().icon)
                        .build();
            } else {
                notification = new NotificationHelper(this, "COREENGINEFOREGROUNDSERVICE_ID")
                        .buildCompatNotification(title, text, intent, getApplicationInfo().icon)
                        .build();
            }

            Logger.logDetailed(true, "CEFGS", "startDefaultForeground", "calling startForeground");
            // Uses the same id as startForegroundNotification, so a later call replaces the
            // visible notification instead of adding a second one.
            startForeground(20180608, notification);

            // Stores the string form of the posted notification's importance through
            // TripEventQueue.storeLastTrip.
            TripEventQueue.storeLastTrip(this, ""+ AppUtils.getNotificationImportance(notification,this));

            isStartedOK = true;
        } catch (Exception e) {
            Logger.logDetailed(true, "CEFGS", "startDefaultForeground", "Exception: " + e.getLocalizedMessage());
            isStartedOK = false;
        }

        return isStartedOK;
    }

    /**
     * State 2 asks the provider for the recording notification, and any other value asks for the
     * detection one. For example, startTripRecording passes 2 and gets
     * onTripRecordingNotificationReceived, while onCreate passes 1 and gets
     * onTripDetectionNotificationReceived. The default notification is used when there is no
     * provider or the provider returns null.
     */
    private boolean startForegroundNotification(String title, String text, final int state) {
        boolean isStartedOK;
        // getInstance is called only once the manager has a context; otherwise there is no
        // provider and the default notification is used.
        DEMDrivingEngineManager demdem = DEMDrivingEngineManager.getContext() == null ? null : DEMDrivingEngineManager.getInstance();
        final DEMDrivingEngineManager.IDrivingEngineNotificationProvider provider = (demdem == null) ? null : demdem.getNotificationProvider();
        Notification notification = null;
        if (provider != null) {
            if (state == 2) {
                notification = provider.onTripRecordingNotificationReceived();
            } else {
                notification = provider.onTripDetectionNotificationReceived();
            }
            if (notification != null) {
                // Only a provider-supplied notification is passed through
                // validateNotificationPriority before it is posted.
                AppUtils.validateNotificationPriority(notification, this);
            }
        }
        if (notification == null) { // no provided notification, use the default one
            isStartedOK = startDefaultForeground(title, text);
        } else { // there is a notification provided by user. use it
            isStartedOK = true;
            try {
                Logger.logTaggedMessage("CEFGS", "startForegroundNotification", "calling startForeground");
                startForeground(20180608, notification);

                TripEventQueue.storeLastTrip(this, ""+ AppUtils.getNotificationImportance(notification,this));
            } catch (Exception e) {
                isStartedOK = false;
                Logger.logTaggedMessage("CEFGS", "startForegroundNotification", "Exception: " + e.getLocalizedMessage());
            }
        }

        return isStartedOK;
    }

    /**
     * Saves the stop time under the "notificationTs" preference before removing the notification.
     * stopForeground(true) also removes the notification, and any failure is only logged.
     */
    public void stopForegroundNotification() {

        Logger.logDetailed(true, "CEFGS", "stopForegroundNotification", "Foreground Notification is stopped with Timestamp - "+System.currentTimeMillis());
        DefaultPrefs.putPreference(getApplicationContext(), "notificationTs", System.currentTimeMillis());
        try {
            Logger.logDetailed(true, "CEFGS", "stopForegroundNotification", "calling stopForeground");
            stopForeground(true);
        } catch (Exception e) {
            Logger.logDetailed(true, "CEFGS", "stopForegroundNotification", "Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        try {
            // Requests garbage collection for every trim level; the level is only logged.
            System.gc();
            Logger.logDetailed(true, "CEFGS", "onTrimMemory", "System.gc() invoked: " + level);
        } catch (Exception e) {
            Logger.logDetailed(true, "CEFGS", "onTrimMemory", "Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.logDetailed(true, "CEFGS", "onStartCommand", "StartId: " + startId);
        // Without a manager context the service stops itself. START_NOT_STICKY keeps the system
        // from recreating it after it is killed.
        if (null == DEMDrivingEngineManager.getContext()) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "onStartCommand", "Context null - Stopping startId : " + startId);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "onDestroy", "Foreground Service stopped");
        clearForegroundService();
        super.onDestroy();
    }

    /**
     * Called from onDestroy and from stopTripRecording. A running torroRio is only logged here and
     * is not stopped. The trip recorder is paused and its field stays set. Both Exception and
     * Error are caught, so onDestroy still reaches super.onDestroy.
     */
    private void clearForegroundService() {
        try {
            Logger.logMessage("CEFGS","clearFGS");
            if (null != torroRio)
                Logger.logDetailed(true, "CEFGS", "clearFGS", "Error: TorroRio in on");
            stopForegroundNotification();
            if (null != tripRecorder) {
                tripRecorder.pause();
            }

            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "clearFGS", "Cleaned up after current Trip");
        } catch (Exception e) {
            Logger.logDetailed(true, "CEFGS", "clearFGS", "Exception: " + e.getLocalizedMessage());
        } catch (Error e) {
            Logger.logDetailed(true, "CEFGS", "clearFGS", "Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sends the stored objection value with addObjectionAction through the application context.
     */
    private void sendObjectionBroadcast() {
        Logger.logTaggedMessage("CEFGS", "broadcastToDrivingEngine", "action: ACTION_ADD_OBJECTION: mObjection=" + objection);
        getApplicationContext().sendBroadcast(new Intent().setAction(BroadcastActions.addObjectionAction)
                .putExtra("OBJECTION", objection));
    }

    /**
     * Falls back to "Driving Engine Service" when the app name is null or empty, which
     * TextUtils.isEmpty covers. For example, an app named "X" gives "X", and startTripRecording
     * turns that into "X is running".
     */
    private String getServiceTitle() {
        String title = "";
        final String applicationName = AppUtils.getApplicationName(this);
        if (!TextUtils.isEmpty(applicationName)) {
            title += applicationName;
        } else {
            title += "Driving Engine Service";
        }
        return title;
    }

    /**
     * Starts detection only when the manager has a context, and returns false otherwise. Each call
     * creates a new controller in torroRio.
     */
    public  boolean startTorroRio() {
        boolean isOK = false;
        if (null != DEMDrivingEngineManager.getContext()) {
            Logger.logDetailed(true, "CEFGS", "startTorroRio", "start");
            torroRio = new TorroRioController(this);
            torroRio.start();
            isOK = true;
        }
        return isOK;
    }

    /**
     * Can be called when nothing is running: the field is cleared either way and the method always
     * returns true.
     */
    public boolean stopTorroRio() {
        if (null != torroRio) {
            Logger.logDetailed(true, "CEFGS", "stopTorroRio", "calling stopTorroRio");
            torroRio.stop();
        }
        torroRio = null;
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "stopTorroRio", "done");
        return true;
    }

    /**
     * Order: switch the notification to recording, build the stop receiver, create the
     * TripController, register the receiver, then start the trip. tripRecorder must be assigned
     * before any broadcast can reach the receiver.
     */
    public boolean startTripRecording(Location location, long eventTimeStampUTC) {
        boolean state = startForegroundNotification(getServiceTitle().concat(" is running"), "Tap here for more information.", 2);
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "startTripRecording", "Foreground Service notification state : " + state + " , State = Trip Recording - 2");
        // A failed notification is only logged; recording still goes ahead.
        if (!state) {
            Logger.logTaggedMessage("CEFGS", "startTripRecording.", "Fail to start notification for trip recording");
        }

        tripStopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction() != null && intent.getAction().equals(BroadcastActions.stopTripAction)) {
                        if (intent.getExtras() != null) {
                            Logger.logDetailed(true, "CEFGS", "callbackServiceBroadcastReceiver.onReceive", "2. Stopping trip");
                            // Bundle.getInt returns 0 for a missing key, so an intent without
                            // terminationId or terminationType passes 0 for that value.
                            int terminationId = intent.getExtras().getInt("terminationId");
                            int terminationType = intent.getExtras().getInt("terminationType");
                            // Stored before stopTripRecording runs, so sendObjectionBroadcast
                            // sends this intent's value.
                            objection = intent.getExtras().getInt("OBJECTION");
                            if (tripRecorder != null)
                                tripRecorder.stopTrip(terminationId, terminationType);
                            // Runs even when tripRecorder is null, so the receiver is always
                            // unregistered and the notification is always removed.
                            stopTripRecording();
                        }
                    } else if (intent.getAction() != null && intent.getAction().equals(BroadcastActions.ignoreTripAction)) {
                        if (tripRecorder != null)
                            tripRecorder.resume();
                    }
                }
            }
        };
        tripRecorder = new TripController(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.stopTripAction);
        filter.addAction(BroadcastActions.ignoreTripAction);
        // From Android 13, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from within the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tripStopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tripStopReceiver, filter);
        }
        if (tripRecorder != null) {
            tripRecorder.startTrip(location,eventTimeStampUTC, null);
        } else {
            TripEventQueue.storeTripInfo(this);
        }
        return tripRecorder== null? false : true;

    }

    /**
     * A failed unregister, for example a second call, is only logged, and the objection broadcast
     * and cleanup still run. The method always returns true.
     */
    private boolean stopTripRecording() {
        Logger.logMessage(AnalyticsConfig.stateLabel + "CEFGS", "stopTripRecording");
        try {
            unregisterReceiver(tripStopReceiver);
            tripStopReceiver = null;
        } catch (Exception e) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "CEFGS", "stopTripRecording", "Exception : " + e.getLocalizedMessage());
        }
        sendObjectionBroadcast();
        clearForegroundService();
        return true;
    }
}
