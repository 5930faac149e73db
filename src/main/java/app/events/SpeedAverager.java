package app.events;

import app.filters.PointFilter;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/**
 * Tracks the highest four-fix average of normalized speed over accepted fixes.
 */
public class SpeedAverager {
    private final PointFilter filter;
    private final BoundedList<GpsFix> window;
    private float peakAverage;


    public SpeedAverager(ReceiverContext logger) {
        filter = new PointFilter(logger);
        this.window = new BoundedList<>(4);
        // Returns -1 until four usable non-outlier fixes have arrived.
        peakAverage = -1;
    }

    public float updatePeakAverage(GpsFix gpsPoint) {
        // Outliers and unusable fixes are not added to the window, so they never affect the
        // average.
        if (!filter.isOutlier(gpsPoint) && gpsPoint.isStationary()) {
            window.add(gpsPoint);
            if (window.isFull()) {
                float sum = 0;
                for (GpsFix gp : window) {
                    sum += gp.getNormalizedSpeed();
                }
                float currentAverage = (float) sum / window.size();
                if (currentAverage > peakAverage) {
                    peakAverage = currentAverage;
                }
            }
        }
        return peakAverage;
    }
}
