/*
 * Declares control of a drive component: its mode, state, a timed window with retries, feature
 * support, stopping and release.
 */
package drive.control;

import app.location.LocationSample2;

public interface DriveController {
    void setMode(int mode);
    int getState();
    void setWindow(int intervalInMinutes, int count, int retryCount);
    boolean isSupported(int feature);
    void stop();
    void release(int reason);
    LocationSample2 getStatus();
}
