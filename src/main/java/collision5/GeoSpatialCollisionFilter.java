/*
 * Tests whether a trip both began and now is near one entry of a fixed list of ski or roller
 * coaster locations. detectGeoSpatialCollision chooses the list from SkiRoutes by a
 * case-insensitive type and parses each entry as latitude, longitude and a radius. It measures
 * haversine distances from the entry to the state-start fix and then to the current fix, and
 * compares each with that radius.
 */
package collision5;

import app.sensor2.GpsFix;

import collision2.CollisionMath;
import collision2.Pair2;

import routes.SkiRoutes;

import app.callback.Logger;

public class GeoSpatialCollisionFilter {

   /**
    * Returns true when both fixes lie within the radius of a known ski or roller coaster location.
    */
   public boolean detectGeoSpatialCollision(final GpsFix currentGpsFix, final GpsFix stateStartGpsFix,
                                            Logger debugLogger, String type) {

      // Either fix missing returns false. type must not be null, since equalsIgnoreCase is called
      // on it.
      if (currentGpsFix == null || stateStartGpsFix == null) {
         return false;
      }

      // Any type other than SKI or ROLLER_COASTER, in any letter case, leaves routes null, and the
      // method returns false.
      final String[] routes;
      if (type.equalsIgnoreCase("SKI")) {
         routes = new SkiRoutes().skiLocations;
      } else if (type.equalsIgnoreCase("ROLLER_COASTER")) {
         routes = new SkiRoutes().rollerCoasterLocations;
      } else {
         routes = null;
      }
      if (routes != null) {
         for (final String segment : routes) {
            // Each entry must split on commas into at least three numeric parts: latitude,
            // longitude and the radius compared with haversineMeters. Entries are parsed again on
            // every call.
            final String[] locationParts = segment.split("\\,");

            final double maxDistanceThreshold = Double.valueOf(locationParts[2]);

            final Pair2<Double, Double> startLoc =
                  new Pair2<Double, Double>(Double.valueOf(locationParts[0]), Double.valueOf(locationParts[1]));

            // currentLoc holds the coordinates of the state-start fix, so d1 measures where the
            // state began.
            final Pair2<Double, Double> currentLoc = new Pair2<Double, Double>(
                  stateStartGpsFix.getLatitude(), stateStartGpsFix.getLongitude());

            final double d1 = CollisionMath.haversineMeters(startLoc, currentLoc);

            // The current fix is tested only after the start fix passes. Example: with radius 500,
            // d1 = 320 and d2 = 610, the test fails on d2 and the loop moves on to the next entry.
            if (d1 <= maxDistanceThreshold) {

               if (debugLogger != null) {
                  debugLogger.onEvent(true,
                        "CollisionTag ",
                        "determineGeoSpatialTrip",
                        type + " distance D1 = " + d1);
               }
               final Pair2<Double, Double> eventLoc =
                     new Pair2<Double, Double>(currentGpsFix.getLatitude(), currentGpsFix.getLongitude());

               final double d2 = CollisionMath.haversineMeters(startLoc, eventLoc);

               if (debugLogger != null) {
                  debugLogger.onEvent(true,
                        "CollisionTag ",
                        "determineGeoSpatialTrip",
                        type + " distance D2 = " + d2);
               }

               if (d2 <= maxDistanceThreshold) {

                  // Which message is logged depends only on type, and each one goes to both
                  // onMessage and onEvent. The result does not depend on the logger.
                  if (debugLogger != null) {
                     if (type.equalsIgnoreCase("SKI")) {
                        debugLogger.onMessage("CollisionTag "
                              + "Ski filter: A collision event is detected at ski location "
                              + "with (Lat,Lon) = " + locationParts[0] + ", " + locationParts[1] + "\n");

                        debugLogger.onEvent(true,
                              "CollisionTag ",
                              "determineGeoSpatialTrip",
                              "Ski filter: A collision event is detected at ski location "
                                    + "with (Lat,Lon) = " + locationParts[0] + ", " + locationParts[1]);

                     } else if (type.equalsIgnoreCase("ROLLER_COASTER")) {
                        debugLogger.onMessage("CollisionTag "
                              + "Roller coaster filter: A collision event is detected at an amusement park "
                              + "with (Lat,Lon) = " + locationParts[0] + ", " + locationParts[1] + "\n");

                        debugLogger.onEvent(true,
                              "CollisionTag ",
                              "determineGeoSpatialTrip",
                              "Roller coaster filter: A collision event is detected at an amusement park "
                                    + "with (Lat,Lon) = " + locationParts[0] + ", " + locationParts[1]);
                     }
                  }
                  // Returns at the first entry where both fixes pass, so later entries are not
                  // checked.
                  return true;
               }

            }

         }
      }

      return false;

   }

}
