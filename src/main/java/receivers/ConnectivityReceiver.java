/*
 * Reacts to connectivity-change broadcasts by restarting pending uploads once the network is back.
 * If the user has not shut the engine down and the device reports a network, it logs that, uploads
 * unsubmitted trips and starts the trip upload, then uploads pending collision files and syncs the
 * heartbeat when their configs enable them, and refreshes a HomeView in developer mode. All of
 * this runs inside one try block, so an exception in any step skips the steps after it and is only
 * logged.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import collision8.CollisionAmdConfigManager;
import collision7.CollisionV3Uploader;
import app.storage2.DataStore2;
import app.storage2.TripManager;
import trip.AppUtils;
import engine.HomeView;
import app.trip3.Logger;
import app.heartbeat.HeartbeatManager;
import app.logging2.LoggingConfigManager;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent intent) {
        try {
            String logTag = "OSBR";
            String logTitle = "onReceive", logMessage;
            // While the user has shut the engine down, every broadcast is ignored without any
            // logging.
            if (!DataStore2.isEngineShutdownByUser(mContext)) {
                // Calling equalsIgnoreCase on the constant means a null action yields false
                // instead of throwing, and other actions are silently ignored.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                    if (AppUtils.isNetworkAvailable(mContext)) {
                        logMessage = "Network available";
                        Logger.logDetailed(true, logTag, logTitle, logMessage);
                        // Unsubmitted trips are queued from the application path before
                        // startUpload begins the trip upload.
                        TripManager.uploadUnSubmittedTripsAsync(mContext, DataStore2.getApplicationPath(mContext));
                        TripManager.startUpload(mContext);
                        CollisionAmdConfigManager configManager = CollisionAmdConfigManager.INSTANCE;
                        // Collision files are uploaded only when the collision config enables HF
                        // upload; an empty string is passed as the second argument.
                        if (configManager.getConfiguration(mContext).getEnableHFUpload()) {
                            CollisionV3Uploader uploader = CollisionV3Uploader.getInstance(mContext);
                            uploader.uploadPendingFiles(mContext, "");
                        }
                        LoggingConfigManager configurationManager = LoggingConfigManager.INSTANCE;
                        // The heartbeat is synced only when the logging config's heartbeat section
                        // enables it.
                        if (configurationManager.getConfiguration(mContext).getHeartBeatConfig().getHeartbeatEnabled()) {
                            HeartbeatManager.getInstance().syncHeartbeat();
                        }
                        if(com.selrator.coreEngine.configuration.AutoStopConfig.getInstance().isDeveloperModeEnabled()) {
                            HomeView mView = new HomeView(mContext);
                            mView.refresh();
                        }
                    } else {
                        logMessage = "Network unavailable";
                        Logger.logDetailed(true, logTag, logTitle, logMessage);
                    }
                }
            }
        } catch (Exception e) {
            // Because the exception is logged rather than rethrown, the broadcast finishes
            // normally.
            final String logTag = "OSBR", logTitle = "onReceive";
            final String logMessage = "Exception: " + e.getLocalizedMessage();
            Logger.logDetailed(true, logTag, logTitle, logMessage);
        }
    }
}
