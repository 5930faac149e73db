/*
 * Forwards the detector's callbacks: events and tagged records go to Logger, messages go to the
 * user-friendly log with the stored context, and error events are turned into published DEM
 * errors.
 */
package collision6;

import android.content.Context;

import com.selrator.coreEngine.beans.DEMError;

import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

import errors.ErrorEvent;

/**
 * Bridges the CollisionDetector's logging and error callbacks
 * to the DEM logging system and error manager.
 */
public class CollisionLogBridge implements app.callback.Logger {
    private Context context;

    public CollisionLogBridge(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(final boolean terminalEvent, String classTag, final String methodTag, final String eventMessage) {
        Logger.logDetailed(terminalEvent, classTag, methodTag, eventMessage);
    }

    @Override
    public void onRecord(String tag1, String tag2, String message) {
        Logger.logTaggedMessage(tag1, tag2, message);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logUserFriendlyMessage(message, context);
    }

    @Override
    public void onComplete(ErrorEvent event) {
        // Only detector code 20001 is forwarded, re-issued as DEM code 12001 with the original
        // message; every other code is ignored.
        if (event.getErrorCode() == 20001) {
            DEMError demError = new DEMError("DEMErrorAccelerometerMiscalibrated",
                    12001, event.getErrorMessage());

            ErrorManager.getInstance().publishError(demError);
        }
    }
}
