/*
 * Builds the owner's gesture listener and detector, then marks the owner initialized only if both
 * were created; any exception is logged rather than rethrown.
 */
package app.capture;

import android.content.Context;
import android.os.Build;

import app.lifecycle.SdkInstance;
import util.CrashLogger;

class GestureDetectorInitTask implements Runnable {

    final AppUtils owner;

    GestureDetectorInitTask(AppUtils owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // On API 29 and below the owner's stored context is used; above that the current activity
        // is used, and it may be null, in which case nothing is built and initialized is left as
        // it was.
        final Context context =
                android.os.Build.VERSION.SDK_INT <= 29 ?
                owner.context :
                SdkInstance.getInstance().getCurrentActivity();
        if (context != null) {
            try {
                owner.gestureListener = owner.new GestureListener();
                owner.gestureDetector = new androidx.core.view.GestureDetectorCompat(context, owner.gestureListener);
                owner.initialized = true;
            } catch (Exception ex) {
                final String exMessage =
                        ex.getMessage() != null ?
                        ex.getMessage() :
                        "Couldn't initialize GestureDetector";
                CrashLogger.error(
                        "IBG-Core",
                        exMessage,
                        ex
                );
            }
        }
    }
}
