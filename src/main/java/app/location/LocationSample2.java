/*
 * Wraps an Android Location fix, together with the fix before it, as a GpsFix sample. The Context
 * constructor copies the fix's values into the base class, then decides once whether the fix is
 * accurate and records the battery level as a scale. The primitive constructor sets none of this,
 * leaving location null, accurate false and the scale zero.
 */
package app.location;

import android.content.Context;
import android.location.Location;

import app.analytics2.AnalyticsConfig;
import app.sensor2.GpsFix;
import trip.AppUtils;

public class LocationSample2 extends GpsFix {
    /**
     * Transient, so Java serialization of the sample skips these four fields.
     */
    private transient float accuracyScale;
    private transient boolean accurate;
    private transient Location location;
    private transient Location previousLocation;

    public LocationSample2(double latitude, double longitude, float speed, float accuracy, double altitude, float bearing, long timeReceived, long time) {
        super(latitude, longitude, speed, accuracy, altitude, bearing, timeReceived, time);
    }

    public LocationSample2(Context context, Location location, Location previousLocation) {
        // The fix's own time is passed as timeReceived and the current wall-clock time as time.
        super(location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy(), location.getAltitude(), location.getBearing(), location.getTime(), System.currentTimeMillis());
        this.location = location;
        this.previousLocation = previousLocation;
        // Must follow the two assignments above, because the check reads both locations.
        updateAccuracy();
        // Battery level divided by 100, so a reading of 75 gives a scale of 0.75.
        this.accuracyScale = ((float) AppUtils.getBatteryLevel(context)) / 100.0f;
    }

    public void setIgnored(boolean ignored) {
    }

    public float getAccuracyScale() {
        return this.accuracyScale;
    }

    public Location getPreviousLocation() {
        return this.previousLocation;
    }

    // A fix counts as accurate when it is within 20 m, or when it stays within 5 m of the previous fix's accuracy.
    private static synchronized boolean isBetterFix(Location previousLocation, Location location) {
        boolean hasAccuracy = location.hasAccuracy();
        if (hasAccuracy) {
            if (location.getAccuracy() <= 20.0f) {
                return true;
            }
            // Past this point the fix is worse than 20 m: with previous 19 m and current 24 m the
            // gap is 5, so it passes; with previous 18 m the gap is 6 and it fails.
            if (previousLocation != null) {
                if (location.getAccuracy() > 20.0f && previousLocation.getAccuracy() > 20.0f) {
                    return false;
                }
                if (Math.abs(previousLocation.getAccuracy() - location.getAccuracy()) > 5.0f) {
                    return false;
                }
                return true;
            }
            return false;
        } else if (previousLocation == null || previousLocation.hasAccuracy()) {
            return false;
        }
        // Reached only when neither this fix nor the previous one reports an accuracy.
        return true;
    }

    public Location getLocation() {
        return this.location;
    }

    private void updateAccuracy() {
        this.accurate = isBetterFix(this.previousLocation, this.location);
    }

    public boolean isAccurate() {
        // Debug mode makes every sample count as accurate, whatever the stored check decided.
        return AnalyticsConfig.debugEnabled || this.accurate;
    }

    @Override
    public String toString() {
        if (this.location == null) {
            return super.toString();
        }
        return "Time : " + this.location.getTime() + " LatLng : " + this.location.getLatitude() + "," + this.location.getLongitude() + " Bearing : " + this.location.getBearing() + " Accuracy : " + this.location.getAccuracy() + "  Speed : " + this.location.getSpeed();
    }
}
