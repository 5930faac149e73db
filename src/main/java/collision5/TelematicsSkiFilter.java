/*
 * Decides whether a collision event looks like skiing, using GPS altitude, distance travelled and
 * the spectrum of accelerometer magnitude readings. classifyTelematicsSki first requires GPS fixes
 * shortly before and shortly after the event start time. It then derives the altitude change from
 * first to last fix, the distance from the event's initial location to the current fix, the
 * highest altitude and the altitude range, and the energy of the upper frequency bins of the last
 * 150 magnitude readings. It passes these, together with skiL2, to passesSkiCriteria. The logger
 * passed to classifyTelematicsSki is stored in a field that the helpers read, so calls on one
 * instance share it.
 */
package collision5;

import app.sensor2.GpsFix;

import app.sensor2.MagnitudeReading;

import model.Location2;

import collision2.CollisionMath;
import collision2.Complex;
import collision2.Pair2;

import collision3.CollisionConfiguration2;

import app.callback.Logger;

import java.util.List;

public class TelematicsSkiFilter {
   /**
    * Set at the start of each classifyTelematicsSki call and read by every helper; when it is
    * null, they log nothing.
    */
   private Logger logger;

   private double getChangeInAltitude(final List<GpsFix> gpsArray) {
      // Result is last minus first, so going from 1800 m down to 1650 m gives -150. Called only
      // after hasGpsGapAroundTime has confirmed at least two fixes.
      double altitudeGps1 = gpsArray.get(gpsArray.size() - 1).getGpsAltitude();
      double altitudeGps2 = gpsArray.get(0).getGpsAltitude();

      double changeInAltitude = altitudeGps1 - altitudeGps2;
      if (logger != null) {
         logger.onRecord("CollisionTag C_TSKF",
               "getChangeInAltitude",
               "changeInAltitude - TS1 :" + changeInAltitude);
      }

      return changeInAltitude;
   }

   private boolean passesSkiCriteria(
         float changeInAltitude,
         double distance,
         double maxAltitude,
         float skiL2,
         float fourierEnergy,
         double maxAltitudeChange,
         CollisionConfiguration2 config) {
      // Two alternative rule sets that split on the same getAltChange value: the first needs the
      // change at or below it, the second at or above it. A change exactly equal to that value can
      // therefore satisfy either set.
      boolean skiCriteria =
            changeInAltitude <= config.getAltChange()
                  && distance <= config.getSkiTripDist1()
                  && maxAltitude >= config.getMaxAlt()
                  && skiL2 >= config.getSkiL2Thres()
                  && fourierEnergy >= config.getSkiEnergy1();

      boolean nonMonotonicAltitudeCriteria =
            changeInAltitude >= config.getAltChange()
                  && distance <= config.getSkiTripDist2()
                  && maxAltitudeChange <= config.getMaxAltChange()
                  && fourierEnergy >= config.getSkiEnergy2();

      return skiCriteria || nonMonotonicAltitudeCriteria;
   }

   /**
    * Returns false only when the list holds a fix received in the 30 s before collisionTime and,
    * later in the list, one received in the 20 s after it. A null list, fewer than two fixes, or a
    * collisionTime of 0 or less returns true. A fix received exactly at collisionTime matches
    * neither range.
    */
   private boolean hasGpsGapAroundTime(final List<GpsFix> gpsArray, final long collisionTime) {
      if (gpsArray != null && gpsArray.size() >= 2 && collisionTime > 0) {

         long rangeStart = collisionTime - (long) (30 * 1000);
         long rangeEnd = collisionTime + (long) (20 * 1000);

         boolean foundFixBeforeTime = false;
         boolean foundFixAfterTime = false;

         for (GpsFix gpsFix : gpsArray) {

            long gpsTime = gpsFix.getGpsTimeReceived();

            // First look for a fix within 30 seconds before the collision time, then one within 20 seconds after it
            if (!foundFixBeforeTime) {

               boolean timePassesFirstCondition = (gpsTime >= rangeStart && gpsTime < collisionTime);

               if (timePassesFirstCondition) {
                  foundFixBeforeTime = true;
               }

            } else if (!foundFixAfterTime) {
               if (gpsTime > collisionTime && gpsTime <= rangeEnd) {
                  foundFixAfterTime = true;
               }
            }

            if (foundFixBeforeTime && foundFixAfterTime) {
               return false;
            }

         }

      }

      return true;
   }

   /**
    * Sums the squared magnitudes of DFT bins 29 to 149 of exactly 150 readings, each divided by
    * 9.80665. A constant series puts all its energy in bin 0, so it scores near 0.
    */
   private float computeFourierEnergy(List<MagnitudeReading> magnitudeArray) {
      if (magnitudeArray == null || magnitudeArray.size() == 0) {
         return 0;
      }

      // Buffer size
      int N = 150;

      float returnEnergy = 0;

      int magnitudeArraySize = magnitudeArray.size();

      // A shorter list is padded by appending its last reading to the caller's list itself; for
      // example, 100 readings get 50 copies of the 100th. A longer list keeps only its newest 150
      // readings through a subList view.
      if (magnitudeArraySize < N) {

         int diff = N - magnitudeArraySize;

         // Just pad data with the last value
         MagnitudeReading pad = magnitudeArray.get(magnitudeArraySize - 1);
         for (int i = 0; i < diff; i++) {
            magnitudeArray.add(pad);
         }

      } else if (magnitudeArraySize > N) {

         magnitudeArray = magnitudeArray.subList(magnitudeArraySize - N, magnitudeArraySize);

      }

      // Only frequency bins from index 29 upward contribute to the energy
      final int startFreqIndex = 29;
      float fourierCoeff;
      for (int k = startFreqIndex; k <= N - 1; k++) {

         Complex sum = new Complex(0, 0);

         // Direct DFT with O(N²) work. For bin k, each sample contributes a Complex built from the
         // angle -2πkn/N, which is computed in double and narrowed to float.
         for (int n = 0; n <= N - 1; n++) {

            // Convert to correct unit (g)
            float magnitude = magnitudeArray.get(n).getMagnitude() / 9.80665f;

            Complex currentFc = new Complex(0, (float) (-2 * Math.PI * k * n / N))
                  .exponential()
                  .scale(magnitude);

            sum = currentFc.add(sum);

         }

         fourierCoeff = (float) sum.magnitude();
         returnEnergy += fourierCoeff * fourierCoeff;

      }

      if (logger != null) {
         logger.onRecord("CollisionTag C_TSKF",
               "getFourierCoefficient",
               "Fourier coefficient - TS5 :" + returnEnergy);
      }

      return returnEnergy;
   }

   /**
    * Returns the highest altitude and the minimum minus that maximum; a null list gives (0, 0).
    * Because the maximum starts at 0, a list whose altitudes are all at or below 0 reports 0.
    * Example: altitudes 1500, 1620 and 1580 give (1620, -120).
    */
   private Pair2<Double, Double> getMaxAltitudeStats(List<GpsFix> gpsFixes) {
      double maxAltitude = 0;
      double minAltitude = 0;

      double maxAltitudeChange = 0;

      if (gpsFixes == null) {
         return new Pair2<>(maxAltitude, maxAltitudeChange);
      }

      // Initialize min altitude; max altitude starts at 0
      minAltitude = gpsFixes.get(0).getGpsAltitude();

      for (GpsFix gpsFix : gpsFixes) {

         if (gpsFix.getGpsAltitude() > maxAltitude) {

            maxAltitude = gpsFix.getGpsAltitude();

         } else if (gpsFix.getGpsAltitude() < minAltitude) {

            minAltitude = gpsFix.getGpsAltitude();

         }

      }

      // Minimum minus maximum: the altitude range as a negative number, to match the negative
      // maxAltChange threshold (default -20, i.e. a range of at least 20 m).
      maxAltitudeChange = minAltitude - maxAltitude;

      if (logger != null) {
         logger.onRecord("CollisionTag C_TSKF",
               "getMaximumAltitudeChange",
               "maxAltitude - TS3 :" + maxAltitude);

         logger.onRecord("CollisionTag C_TSKF",
               "getMaximumAltitudeChange",
               "minAltitude :" + minAltitude);

         logger.onRecord("CollisionTag C_TSKF",
               "getMaximumAltitudeChange",
               "maxAltitudeChange - TS6 :" + maxAltitudeChange);
      }

      return new Pair2<>(maxAltitude, maxAltitudeChange);
   }

   // Needs GPS fixes around the collision time; without them the filter returns false
   public boolean classifyTelematicsSki(
         final Location2 location2,
         final GpsFix currentGpsFix,
         final List<GpsFix> gpsLifetimeArray,
         final List<MagnitudeReading> magnitudeReadings,
         final Logger debugLogger,
         final float skiL2,
         final CollisionConfiguration2 config) {
      // The logger may be null; every use checks for it.
      logger = debugLogger;

      // Uses the event start time as the collision time. Passing this check guarantees that
      // gpsLifetimeArray holds at least two fixes for the altitude steps that follow.
      boolean hasGpsGapTime = hasGpsGapAroundTime(gpsLifetimeArray, location2.getEventStartTime());
      // When a gap is found the method returns false, logging only when a logger is set.
      if (hasGpsGapTime) {
         if (logger != null) {
            logger.onMessage("CollisionTag "
                  + "ski Filter cant be verified due to insufficient location data" + "\n");

            logger.onRecord("CollisionTag C_TSKF",
                  "classifyTelematicsSki",
                  "ski Filter cant be verified due to insufficient location data");
         }

         return false;
      }

      // TS1
      float changeInAltitude = (float) getChangeInAltitude(gpsLifetimeArray);

      // TS2
      double distance = CollisionMath.distanceMeters(currentGpsFix, location2.getInitialLocation());

      if (logger != null) {
         logger.onRecord("CollisionTag C_TSKF", "classifyTelematicsSki", "TS2 :" + distance);
      }

      // TS3 and TS6
      Pair2<Double, Double> maxStats = getMaxAltitudeStats(gpsLifetimeArray);

      // TS5
      // Now check Fourier coefficients (energy)
      float fourierEnergy = computeFourierEnergy(magnitudeReadings);

      // maxStats.first is the highest altitude, and maxStats.second is the min-minus-max range,
      // passed as maxAltitudeChange.
      boolean telematicsSki = passesSkiCriteria(
            changeInAltitude,
            distance,
            maxStats.first,
            skiL2,
            fourierEnergy,
            maxStats.second,
            config
      );

      // The summary is built and logged only for a positive result.
      if (telematicsSki && logger != null) {
         StringBuilder builder = new StringBuilder();
         builder.append("Ski filter: A collision event is detected using Telematics Ski filter. ");
         builder.append("Number of GPS points used for ski evaluation = " + gpsLifetimeArray.size() + " .");
         builder.append("Altitude change = " + changeInAltitude + ". ");
         builder.append("Distance travelled before collision event = " + distance + ". ");
         builder.append("Maximum altitude  = " + maxStats.first + ". ");
         builder.append("Energy = " + fourierEnergy + ". ");
         builder.append("Max altitude change = " + maxStats.second + ".");

         logger.onMessage("CollisionTag " + builder.toString() + "\n");

         logger.onRecord("CollisionTag C_TSKF", "classifyTelematicsSki", builder.toString());

      }

      return telematicsSki;
   }
}
