/*
 * Marks a GPS fix for removal when its reported accuracy is 163 or more, or 0 or less, and reports
 * each marked fix to the logger.
 */
package collision5;

import app.sensor2.GpsFix;

import app.callback.Logger;

public class AccuracyFilter {

   public boolean filterByAccuracy(final GpsFix gpsFix, final Logger debugLogger) {

      boolean isAccuracyFiltered = false;

      if (gpsFix.getGpsAccuracy() >= 163 || gpsFix.getGpsAccuracy() <= 0) {
         isAccuracyFiltered = true;
      }

      if (isAccuracyFiltered) {
         // The logger is used without a null check, so callers must pass one whenever a fix can be
         // marked.
         debugLogger.onEvent(
               true,
               "ACC_FLTR",
               "filterLocation",
               "Location Filtered, Accuracy : " + gpsFix.getGpsAccuracy());

      }

      return isAccuracyFiltered;
   }
}
