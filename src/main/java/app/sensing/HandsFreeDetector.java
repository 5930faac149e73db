/*
 * Keeps a sliding window of the last four gyroscope readings, averages each axis over it, and
 * tracks the peak magnitude of that averaged vector for the current call. Each onGyroUpdate
 * notifies the listener once the peak reaches the configured threshold. isHandsFree reports true
 * while the peak stays below it, and reset clears the window and peak between calls.
 */
package app.sensing;

import android.content.Context;

import collection.LinkedQueue;
import app.collision.config.DistractedDrivingConfigStore;
import app.motion.MotionSample2;
import app.sensor2.VectorReading;
import app.trip3.Logger;

/**
 * Detects hands-free calls from the magnitude of averaged gyroscope readings
 */
public class HandsFreeDetector {

    /**
     * Static, so each new detector reloads it from configuration and all instances share the
     * latest value.
     */
    private static double threshold;
    /**
     * Holds at most four readings: one is dropped before each add once more than three are
     * present.
     */
    private LinkedQueue<VectorReading> gyroWindow;
    /**
     * Cleared by reset, so it covers only the current call.
     */
    private double maxMagnitude = 0;
    private Listener listener;

    public HandsFreeDetector(Context context) {
        gyroWindow = new LinkedQueue<VectorReading>();
        threshold = DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getHandsFreeThreshold();
    }

    /**
     * Divides by the window size; onGyroUpdate adds a reading before averaging, so the size is at
     * least one there.
     */
    private float averageAxis(LinkedQueue<VectorReading> window, char axis) {
        float sum = sumAxis(window, axis);
        return sum / (float) window.size();
    }

    /**
     * An axis other than x, y or z adds nothing and gives 0.
     */
    private float sumAxis(LinkedQueue<VectorReading> window, char axis) {
        LinkedQueue.Node node = window.getHead();
        MotionSample2 sample;
        float sum = 0.0F;

        for (; node != null; node = node.next) {
            sample = (VectorReading) node.value;
            switch (axis) {
                case 'x':
                    sum += sample.getX();
                    break;
                case 'y':
                    sum += sample.getY();
                    break;
                case 'z':
                    sum += sample.getZ();
                    break;
                default:
                    break;
            }
        }
        return sum;
    }

    public void reset() {
        this.gyroWindow.clear();
        this.maxMagnitude = 0;
    }

    public void onGyroUpdate(VectorReading gyroValues) {
        if (gyroValues == null)
            return;

        // With four readings held, the oldest is removed, so the window is back at four after the
        // add below.
        if (gyroWindow.size() > 3) {
            gyroWindow.removeFirst();
        }
        Logger.logDetailed(true, "PhoneCallTag: HDSF_PROC", "processGyroUpdates", "x : y : z : mGyroData.getCapacity() : " + gyroValues.getX() + ", " + gyroValues.getY() + ", " + gyroValues.getZ() + ", " + gyroWindow.size());
        gyroWindow.add(gyroValues);

        float avgX = averageAxis(gyroWindow, 'x');
        float avgY = averageAxis(gyroWindow, 'y');
        float avgZ = averageAxis(gyroWindow, 'z');
        Logger.logDetailed(true, "PhoneCallTag: HDSF_PROC", "processGyroUpdates", "Avg of x : y : z :" + avgX + ", " + avgY + ", " + avgZ);
        // Example: averages of 0.3, 0.4 and 0 give a magnitude of 0.5.
        double magnitude = Math.sqrt(Math.pow(avgX, 2.0D) + Math.pow(avgY, 2.0D) + Math.pow(avgZ, 2.0D));
        Logger.logDetailed(true, "PhoneCallTag: HDSF_PROC", "processGyroUpdates", "mMaxMagnitute : magnitude :" + maxMagnitude + ", " + magnitude);
        if (maxMagnitude < magnitude) {
            maxMagnitude = magnitude;
        }
        // The peak only rises until reset, so once it reaches the threshold every later update
        // calls the listener again.
        if (maxMagnitude >= threshold && listener != null) {
            listener.onThresholdReached();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The context is not used; the result depends only on the peak since the last reset. With no
     * readings the peak is 0, which counts as hands-free for any positive threshold.
     */
    public boolean isHandsFree(Context context) {
        Logger.logDetailed(true, "PhoneCallTag: HDSF_PROC", "isHandsFreeCall", "mMaxMagnitute :getHandsFreeThreshold : " + maxMagnitude + ", " + threshold);
        return maxMagnitude < threshold;
    }

    public interface Listener {
        void onThresholdReached();
    }

}
