/*
 * refresh reads the engine manager singleton on each call and logs one line with its engine mode
 * and trip upload mode through AppUtils. The line goes out with the Context given at construction.
 */
package engine;

import android.content.Context;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import trip.AppUtils;

/**
 * The engine's developer-mode view: refresh() posts the engine's current mode and upload mode to
 * the developer log (the "LogMessage" broadcast the developer screens show).
 */
public class HomeView {
    private final Context context;

    public HomeView(Context context) {
        this.context = context;
    }

    public void refresh() {
        DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
        AppUtils.logUserFriendlyMessage("Engine mode: " + manager.getEngineMode()
                + ", trip upload mode: " + manager.getTripUploadMode() + "\n", context);
    }
}
