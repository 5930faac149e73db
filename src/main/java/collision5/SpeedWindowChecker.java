/*
 * Checks whether GPS speeds near a recent crash time change far more in total than their range
 * explains. checkSpeedWindows copies the fixes and returns false when the span from the crash time
 * to the last fix exceeds five minutes. collectSpeedWindows then builds a 30-second window from
 * each fix and records, for each window of more than 20 fixes, the summed absolute speed change
 * and the max-minus-min speed. With at least config.getRcWindows() such windows,
 * computeProjectionRatio fits one series to the other, and isSpeedWindowAnomalous tests that ratio
 * and the largest summed change. The ratio, the largest change and the span stay in fields for the
 * getters.
 */
package collision5;

import app.sensor2.GpsFix;

import collision3.CollisionConfiguration2;

import logging.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpeedWindowChecker {

   private static boolean debugLogging = false;

   /**
    * Keeps its value between calls. A call with mostRecentCrashTime 0 does not update it, so the
    * five-minute check then uses the span of an earlier call, or 0 if there was none.
    */
   private long timeSpanMillis;

   private float projectionRatio;

   private float maxSpeedRange;

   /**
    * Least-squares slope through the origin of summed change against range, sum(x·y)/sum(x²), or 0
    * when every range is 0. A window's summed absolute change is never below its range, so any
    * nonzero result is at least 1. Example: ranges 10 and 20 with summed changes 30 and 50 give
    * (300+1000)/(100+400) = 2.6.
    */
   private float computeProjectionRatio(
         final List<Float> speedRanges, final List<Float> cumulativeSpeedDifferences
   ) {
      int l = speedRanges.size();
      float sumOfMultiplications = 0;
      float sumOfSquares = 0;

      for (int i = 0; i < l; ++i) {
         sumOfMultiplications += cumulativeSpeedDifferences.get(i) * speedRanges.get(i);
         sumOfSquares += speedRanges.get(i) * speedRanges.get(i);
      }
      if (sumOfSquares == 0) {
         return 0;
      }

      if (debugLogging) {
         Log2.log("Collision", "l = " + l);
         Log2.log("Collision", "sumOfMultiplications = " + sumOfMultiplications);
         Log2.log("Collision", "sumOfSquares = " + sumOfSquares);
         Log2.log("Collision", Arrays.toString(speedRanges.toArray()));
         Log2.log("Collision", Arrays.toString(cumulativeSpeedDifferences.toArray()));
      }

      return sumOfMultiplications / sumOfSquares;
   }

   /**
    * Adds one entry to each output list per qualifying window, so entries at the same index
    * describe the same window.
    */
   private void collectSpeedWindows(
         final List<GpsFix> gpsLifetimeArray,
         final List<Float> cumulativeSpeedDifferences,
         final List<Float> speedRanges
   ) {
      final int arraySize = gpsLifetimeArray.size();

      final List<Float> speedDiffs = new ArrayList<Float>();
      // speedDiffs[k] is the change from fix k to fix k+1, so the list has one entry fewer than
      // the fixes.
      for (int i = 1; i < arraySize; ++i) {
         speedDiffs.add(gpsLifetimeArray.get(i).getNormalizedSpeed() - gpsLifetimeArray.get(i - 1).getNormalizedSpeed());
      }

      float diff = 0;
      // Two-pointer sweep: j is the last fix of the current window and only moves forward, and
      // diff holds the sum of absolute speed changes between consecutive fixes from i to j. Moving
      // i forward drops the pair ending at fix i, and extending j adds the pair ending at the new
      // fix.
      for (int i = 0, j = 0; i < arraySize; ++i) {
         final long gpsStartingPt = gpsLifetimeArray.get(i).getGpsTimeReceived();
         if (i != 0) {
            diff -= Math.abs(speedDiffs.get(i - 1));
         }
         int end;
         // Extend the window while the next fix is within 30 seconds of the window start.
         while (true) {
            end = j + 1;
            if (end >= arraySize) {
               break;
            }
            final long gpsEndingPt = gpsLifetimeArray.get(end).getGpsTimeReceived();
            if (gpsEndingPt - gpsStartingPt > (1000 * 30)) {
               break;
            }
            diff += Math.abs(speedDiffs.get(end - 1));
            j = end;
         }

         final List<Float> GpsReadingsWithinWindow = new ArrayList<Float>();
         // end is the first index outside the window, so the window covers fixes i to end-1. For
         // example, speeds 10, 20, 15 give a diff of 10+5 = 15 and a range of 20-10 = 10.
         for (int k = i; k < end; ++k) {
            GpsReadingsWithinWindow.add(gpsLifetimeArray.get(k).getNormalizedSpeed());
         }

         // Only windows with more than 20 samples are used.
         if (GpsReadingsWithinWindow.size() > 20) {
            cumulativeSpeedDifferences.add(diff);
            final Float minSpeed = Collections.min(GpsReadingsWithinWindow);
            final Float maxSpeed = Collections.max(GpsReadingsWithinWindow);
            speedRanges.add(maxSpeed - minSpeed);

            if (debugLogging) {
               Log2.log("Collision", Arrays.toString(GpsReadingsWithinWindow.toArray()));
               Log2.log("Collision", "accumSC = " + diff);
               Log2.log("Collision", "maxSpeed - minSpeed = " + (maxSpeed - minSpeed));
            }
         }
      }

      if (debugLogging) {
         Log2.log("Collision", "Size of GPS array = " + arraySize);
         Log2.log("Collision", "Number of valid windows = " + cumulativeSpeedDifferences.size());
      }
   }

   private boolean isSpeedWindowAnomalous(final Float rSquare, final Float totalRangeMax) {
      // Anomalous when both the projection ratio and the largest cumulative speed change exceed fixed thresholds.
      return rSquare > 2.55f
            && totalRangeMax > 82.29f;
   }

   public float getProjectionRatio() {
      return projectionRatio;
   }

   public boolean checkSpeedWindows(
         final List<GpsFix> gpsLifetimeArray, final long mostRecentCrashTime, CollisionConfiguration2 config) {

      // Works on a shallow copy of the caller's list.
      final List<GpsFix> gpsLifetimeArrayHolder = new ArrayList<GpsFix>(gpsLifetimeArray);

      // Needs a non-empty list whenever the crash time is not 0. The span uses the last fix's
      // getGpsTime, while the windows use received times.
      if (mostRecentCrashTime != 0) {
         timeSpanMillis =
               gpsLifetimeArrayHolder.get(gpsLifetimeArrayHolder.size() - 1).getGpsTime() - mostRecentCrashTime;
      }

      // 5 min difference is too large, return here.
      if (timeSpanMillis > (1000 * 60 * 5)) {
         return false;
      }

      final List<Float> cumulativeSpeedDifferences = new ArrayList<Float>();
      final List<Float> speedRanges = new ArrayList<Float>();
      collectSpeedWindows(gpsLifetimeArrayHolder,
            cumulativeSpeedDifferences,
            speedRanges);

      // Too few qualifying windows returns false before projectionRatio and maxSpeedRange are
      // updated, so their getters still report an earlier call.
      if (cumulativeSpeedDifferences.size() < config.getRcWindows()) {
         return false;
      }

      projectionRatio = computeProjectionRatio(speedRanges, cumulativeSpeedDifferences);

      // Stores the largest summed absolute change of any window.
      maxSpeedRange = Collections.max(cumulativeSpeedDifferences);

      return isSpeedWindowAnomalous(projectionRatio, maxSpeedRange);
   }

   public long getTimeSpanSeconds() {
      // Whole seconds, truncated: 90500 ms gives 90.
      return timeSpanMillis != 0 ? timeSpanMillis / 1000 : 0;
   }

   public float getMaxSpeedRange() {
      return maxSpeedRange;
   }
}
