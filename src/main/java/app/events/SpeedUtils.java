/*
 * Provides static helpers shared by the processors: unit conversion, classifying time gaps between
 * fixes, coordinate text, and acceleration over a four-fix window.
 */
package app.events;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

public class SpeedUtils {
    public static float mpsToMph(double mps) {
        return (float) (mps * 2.23694);
    }

    public static float metersToMiles(float meters) {
        // Example: 1609.34 meters is 1.60934 km, and multiplied by 0.621371 that gives about 1.0
        // mile.
        return meters / 1000.0f * 0.621371f;
    }

    @SuppressWarnings("ConstantConditions")
    public static int checkForInterpolation(GpsFix previous, GpsFix current, GpsFix next, ReceiverContext logger) {
        if (previous != null && current != null && next != null) {
            try {
                long previousTime = previous.getGpsTime();
                long currentTime = current.getGpsTime();
                long nextTime = next.getGpsTime();
                boolean prevInterpolated = currentTime - previousTime >= 1500 && currentTime - previousTime <= 2500;
                boolean nextInterpolated = nextTime - currentTime >= 1500 && nextTime - currentTime <= 2500;

                if (prevInterpolated && nextInterpolated) {
                    return 3; // Both previous and next are interpolated.
                } else if (prevInterpolated) {
                    return 1; // Previous is interpolated
                } else if (nextInterpolated) {
                    return 2; // Next is interpolated.
                }
            } catch (Exception e) {
                logger.log(true, "E_UTIL", "checkForInterpolation", "Exception: " + e.getLocalizedMessage());
            }
            return 0;
        }
        return 0;
    }

    public static String formatCoordinates(GpsFix fix) {
        if (fix != null) {
            return fix.getLatitude() + "," + fix.getLongitude();
        }
        return null;
    }


    public static boolean isDebugMode() {
        return false;
    }


    /**
     * Needs at least four fixes. Returns true when the fix at index 2 reports zero GPS speed and
     * both of its neighbours differ from it by at least 3.58.
     */
    private static boolean isStationary(BoundedList<GpsFix> recentPoints) {

        if ((recentPoints.get(2).getGpsSpeed() == 0) && (Math.abs(recentPoints.get(2).getGpsSpeed() - recentPoints.get(1).getGpsSpeed()) >= 3.58f && Math.abs(recentPoints.get(2).getGpsSpeed() - recentPoints.get(3).getGpsSpeed()) >= 3.58f))
            return true;
        return false;
    }


    /**
     * Divides the speed change from index 0 to index 2 by their time gap over 1000. Example:
     * speeds of 10 and 16 over a gap of 3000 give 2 per second. A gap outside (0, 10] or a
     * stationary reading gives 0.
     */
    public static double computeAcceleration(BoundedList<GpsFix> recentPoints) {
        GpsFix first = recentPoints.get(0), third = recentPoints.get(2);
        double acceleration = 0, interval = (third.getGpsTime() - first.getGpsTime()) / 1000.0;
        if (!(isStationary(recentPoints)) && (interval <= 10) && (interval > 0))
            acceleration = (third.getGpsSpeed() - first.getGpsSpeed()) / interval;
        return acceleration;
    }
}
