/*
 * Flags a GPS anomaly around a given event time from a trail of fixes in order of reception.
 * determineGpsAnomalyV2 counts the fixes received up to the end of a window around theTime (G2)
 * and how many of them have a normalized speed of 25 or more (G1). It gathers the fixes inside the
 * window plus one neighbour on each side, and takes the largest gap between a fix's reported speed
 * and the speed derived from its distance to the previous fix (G3). It appends the gathered fixes
 * to the caller's corroborationWindow, stores G1 to G3 for the getters, and combines them with
 * configuration thresholds into a 0/1 result.
 */
package collision5;

import app.sensor2.GpsFix;

import collision3.CollisionConfiguration2;

import collision2.CollisionMath;

import app.callback.Logger;

import java.util.ArrayList;
import java.util.List;

public class GpsAnomalyV2Detector {
   private float g1Score = 0;

   public float getG1Score() {
      return g1Score;
   }

   private float g2Score = 0;

   public float getG2Score() {
      return g2Score;
   }

   private float g3Score = 0;

   public float getG3Score() {
      return g3Score;
   }

   public float determineGpsAnomalyV2(
         final List<GpsFix> gpsLifetimeArray,
         final long theTime,
         final CollisionConfiguration2 config,
         final Logger debugLogger,
         final List<GpsFix> corroborationWindow) {
      // With fewer than two fixes it returns 0 and leaves the stored scores and the caller's list
      // unchanged.
      if (gpsLifetimeArray == null || gpsLifetimeArray.size() < 2) {
         return 0;
      }

      final List<GpsFix> corroborationWindowDR2 = new ArrayList<GpsFix>();

      // The config delays are multiplied by 1000 against millisecond times. For example, theTime
      // 10000 with delays of 2 and 3 gives a window from 8000 to 13000.
      final long theDelayBeforeMemsEvent = theTime - (long) (config.getDelayBeforeMemsEvent() * 1000);
      final long theDelayAfterMemsEvent = theTime + (long) (config.getDelayAfterMemsEvent() * 1000);

      float gpsLengthG = 0;
      float gpsSpeed25CntG = 0;

      int i;
      // Example with that window and fixes received at 7000, 9000, 12000 and 14000: fixes 0 to 2
      // are counted, so G2 = 3. Fix 1 opens the window and brings in fix 0 as its predecessor, fix
      // 2 joins, and the loop breaks at fix 3 with i = 3, which is then added after the loop.
      for (i = 0; i < gpsLifetimeArray.size(); ++i) {
         final long lastLifetimeTimeReceived = gpsLifetimeArray.get(i).getGpsTimeReceived();
         // The loop stops at the first fix past the window end, so both counting and gathering
         // rely on the list being in received-time order.
         if (lastLifetimeTimeReceived > theDelayAfterMemsEvent) {
            break;
         } else {
            if (gpsLifetimeArray.get(i).getNormalizedSpeed() >= 25) {
               ++gpsSpeed25CntG;
            }
            ++gpsLengthG;
         }

         if (lastLifetimeTimeReceived >= theDelayBeforeMemsEvent && lastLifetimeTimeReceived <= theDelayAfterMemsEvent) {
            // Only the first fix inside the window pulls in its predecessor, so the first speed
            // comparison has a fix from before the window.
            if (corroborationWindowDR2.size() == 0 && i > 0) {
               corroborationWindowDR2.add(gpsLifetimeArray.get(i - 1));
            }
            corroborationWindowDR2.add(gpsLifetimeArray.get(i));
         }
      }

      // Also take the first fix after the window, if there is one.
      if (i <= gpsLifetimeArray.size() - 1) {
         corroborationWindowDR2.add(gpsLifetimeArray.get(i));
      }

      float gpsHaversineSpeedDiffG = 0;
      float haversineSpeedDiff = 0;
      // For each consecutive pair in the gathered list, the derived speed is passed through
      // metersPerSecondToMph and compared with the later fix's normalized speed. G3 keeps the
      // largest absolute difference and stays 0 when fewer than two fixes were gathered.
      for (int j = 1; j < corroborationWindowDR2.size(); ++j) {
         final double forward = CollisionMath.distanceMeters(
               corroborationWindowDR2.get(j),
               corroborationWindowDR2.get(j - 1));
         final double forwardSpeed = CollisionMath.metersPerSecondToMph(
               CollisionMath.computeAcceleration(corroborationWindowDR2.get(j - 1),
                     corroborationWindowDR2.get(j),
                     forward));
         haversineSpeedDiff =
               (float) Math.abs(corroborationWindowDR2.get(j).getNormalizedSpeed() - forwardSpeed);

         if (haversineSpeedDiff > gpsHaversineSpeedDiffG) {
            gpsHaversineSpeedDiffG = haversineSpeedDiff;
         }
      }

      // The gathered list is empty only when every fix was received before the window start. In
      // that case the method returns 0 and the stored scores keep their old values.
      if (corroborationWindowDR2.size() == 0) {
         if (debugLogger != null) {
            debugLogger.onRecord("CollisionTag C_GAFV2",
                  "determineGpsAnomalyV2",
                  "corroborationWindowDR2 size is 0");
         }
         return 0f;
      } else {
         g1Score = gpsSpeed25CntG;
         g2Score = gpsLengthG;
         g3Score = gpsHaversineSpeedDiffG;

         corroborationWindow.addAll(corroborationWindowDR2);
      }

      final StringBuilder sbufTmp = new StringBuilder();
      sbufTmp.append("GPS Anomaly V2: Calculated G1: " + gpsSpeed25CntG + ", G2: " + gpsLengthG
            + ", G3: " + gpsHaversineSpeedDiffG + ", with DR2 Speeds [");
      // Logs every fix in the caller's list, including any fixes it held before this call.
      for (int j = 0; j < corroborationWindow.size(); ++j) {
         sbufTmp.append(corroborationWindow.get(j).getNormalizedSpeed() + ",");
      }
      sbufTmp.append("]");

      if (debugLogger != null) {
         debugLogger.onRecord("CollisionTag C_GAFV2", "determineGpsAnomalyV2", sbufTmp.toString());
         debugLogger.onMessage("CollisionTag " + sbufTmp.toString() + "\n");
      }

      // Three alternative conditions on the count G1, the length G2 and their ratio. When G2 is 0
      // the float ratio is NaN, so both ratio comparisons are false.
      final boolean gpsAnomolyV2Flag =
            gpsSpeed25CntG < config.getGpsSpeed25Cnt() && gpsLengthG > config.getGpsLength1()
                  || gpsLengthG < config.getGpsLength2()
                        && gpsSpeed25CntG / gpsLengthG < config.getGpsSpeedLengthRatio1()
                  || gpsLengthG < config.getGpsLength3()
                        && gpsSpeed25CntG / gpsLengthG < config.getGpsSpeedLengthRatio2();

      if (gpsAnomolyV2Flag) {
         // The third condition is enough on its own to return 1. The first two also need G3 to be
         // above getGpsHaversineSpeedDiff.
         if (gpsLengthG < config.getGpsLength3()
               && gpsSpeed25CntG / gpsLengthG < config.getGpsSpeedLengthRatio2()) {
            return 1;
         } else if (gpsHaversineSpeedDiffG > config.getGpsHaversineSpeedDiff()) {
            return 1;
         }
      }
      return 0;
   }

}
