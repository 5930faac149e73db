/*
 * Rounds the numeric fields of trip records before they are stored or sent. Coordinates are
 * rounded to 7 decimals, distances to 3, and speeds, angles, altitudes and accuracies to 2.
 * roundGpsPosition parses "lat,long" strings and is reused by nearly every other method.
 * roundTripData and roundSensorData work on a TripDataPayload and swap its sample lists for new
 * lists of freshly built, rounded sample objects. roundTripInfo changes a TripUpload in place: its
 * stats, events, GPS trail, preamble and battery events. roundGpsJson rounds a JSON trail array in
 * place.
 */
package app.trip3;

import trip.AppUtils;
import android.util.Log;

import app.location.LocationSample2;
import app.location.NullableMotionSample;
import app.location.TimedSample;
import app.location.TripSample;
import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;
import model.TripDataPayload;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.upload.BatteryEvent;
import com.selrator.coreEngine.upload.EventDetail;
import com.selrator.coreEngine.upload.TripUpload;
import app.motion.SensorRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDataRounder {
  /**
   * Only parts greater than zero are rounded; zero and negative parts keep their original text.
   * "12.123456789,-45.5" gives the rounded latitude followed by ",-45.5". Null or comma-free input
   * comes back unchanged. Parts after the second are dropped, so "1,2,3" becomes "1,2". If parsing
   * fails, the original string is returned.
   */
  public static String roundGpsPosition(String oldGps) {
    String newGps = oldGps;
    // Round only GPS Position
    if ((oldGps != null) && oldGps.contains(",")) {
      // split drops trailing empty strings, so "12.3," yields one element. Reading gpsArray[1]
      // then throws, which leaves the input unchanged.
      String[] gpsArray = oldGps.split(",");
      try {
        double latDouble = Double.parseDouble(gpsArray[0]);
        double longDouble = Double.parseDouble(gpsArray[1]);
        String latString = gpsArray[0], longString = gpsArray[1];
        if (latDouble > 0) {
          latString = String.valueOf(AppUtils.roundTo(latDouble, 7));
        }
        if (longDouble > 0) {
          longString = String.valueOf(AppUtils.roundTo(longDouble, 7));
        }
        newGps = latString + "," + longString;
      }catch (Exception e){
        Log.d("TU", e.getMessage());
      }
    }
    return newGps;
  }

  /**
   * The same array instance is changed in place and returned. The first object that lacks one of
   * the five keys, or holds a non-numeric value, stops the loop. Earlier objects stay rounded and
   * later ones are left as they were.
   */
  public static JSONArray roundGpsJson(JSONArray trailJson) {
    if (trailJson != null) {
      for (int k = 0; k < trailJson.length(); k++) {
        JSONObject gpsJson;
        try {
          gpsJson = trailJson.getJSONObject(k);
          gpsJson.put("gpsAltitude", AppUtils.roundTo(gpsJson.getDouble("gpsAltitude"), 2));
          gpsJson.put("gpsBearing", AppUtils.roundTo(gpsJson.getDouble("gpsBearing"), 2));
          gpsJson.put("gpsSpeed", AppUtils.roundTo(gpsJson.getDouble("gpsSpeed"), 2));
          gpsJson.put("gpsPosition", roundGpsPosition(gpsJson.getString("gpsPosition")));
          gpsJson.put("gpsAccuracy", AppUtils.roundTo(gpsJson.getDouble("gpsAccuracy"), 2));
        } catch (JSONException jsonException) {
          return trailJson;
        }
      }
    }
    return trailJson;
  }

  /**
   * Builds a new TripSample instead of changing the reading. The rounded doubles are narrowed to
   * float, and both timestamps are kept.
   */
  private static MagnitudeReading roundAccelSample(MagnitudeReading magnitudeReading) {

    double x = AppUtils.roundTo(magnitudeReading.getX(), 2);
    double y = AppUtils.roundTo(magnitudeReading.getY(), 2);
    double z = AppUtils.roundTo(magnitudeReading.getZ(), 2);

    return new TripSample((float) x, (float) y, (float) z, magnitudeReading.getSensorTime(),
            magnitudeReading.getSystemTimeStamp());

  }

  /**
   * The pressure value, rounded to 2 decimals, becomes the value argument of TimedSample. That
   * argument sits between the sensor time and the system time in the constructor.
   */
  private static PressureReading roundSpeedSample(PressureReading pressureReading) {
    double speedMilesPerHour = AppUtils.roundTo(pressureReading.getPressure(), 2);

    return new TimedSample(pressureReading.getSensorTime(), (float) speedMilesPerHour, pressureReading.getSystemTimeStamp());
  }

  /**
   * Rounds x, y and z into a new NullableMotionSample, keeping the sensor and system timestamps.
   */
  private static VectorReading roundGyroSample(VectorReading vectorReading) {
    double pitchRadius = AppUtils.roundTo(vectorReading.getX(), 2);
    double rollRadius = AppUtils.roundTo(vectorReading.getY(), 2);
    double headingRadius = AppUtils.roundTo(vectorReading.getZ(), 2);

    return new NullableMotionSample((float) pitchRadius, (float) rollRadius,
            (float) headingRadius, vectorReading.getSensorTime(), vectorReading.getSystemTimeStamp());
  }

  /**
   * tripData and its GPS fix list must be non-null, because the loop reads the list without a
   * check.
   */
  public static void roundTripData(TripDataPayload tripData) {
    tripData.setDistance((float) AppUtils.roundTo(tripData.getDistance(), 3)); // distance
    tripData.setGpsCoordinates(roundGpsPosition(tripData.getGpsCoordinates())); // startPos
    tripData.setEndPosition(roundGpsPosition(tripData.getEndPosition())); // endPos
    tripData.setLastPosition(roundGpsPosition(tripData.getLastPosition())); // lastPos
    tripData.setSpeed((float) AppUtils.roundTo(tripData.getSpeed(), 2)); // maxSpeedMph
    tripData.setMaxSpeedKmh((float) AppUtils.roundTo(tripData.getMaxSpeedKmh(), 2)); // maxSpeedKmhr

    List normalizedTripSamples = new ArrayList<>();
    SensorRecord normSample;
    // Each fix is rebuilt as a LocationSample2. Speed, altitude and bearing are rounded. Latitude,
    // longitude and accuracy are passed on unrounded.
    for (GpsFix gpsSample : tripData.getGpsFixes()) {
      normSample =
              new LocationSample2(gpsSample.getLatitude(), gpsSample.getLongitude(),
                      (float) AppUtils.roundTo(gpsSample.getNormalizedSpeed(), 2),
                      gpsSample.getGpsAccuracy(),
                      AppUtils.roundTo(gpsSample.getGpsAltitude(), 2),
                      (float) AppUtils.roundTo(gpsSample.getGpsBearing(),2),
                      gpsSample.getGpsTime(),
                      gpsSample.getGpsTimeReceived());

      // Unlike roundGpsPosition, both coordinates are rounded here whatever their sign.
      normSample.setLocation(AppUtils.roundTo(gpsSample.getLatitude(), 7) + ","
              + AppUtils.roundTo(gpsSample.getLongitude(), 7));

      // The W3C time string comes from the fix's GPS time and is written with a numeric zone
      // offset.
      normSample.setTimeW3C(AppUtils.getTimeW3C(gpsSample.getGpsTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
      normalizedTripSamples.add(normSample);
    }
    // Replaces the whole list, so the payload ends up holding only the rebuilt samples.
    tripData.setGpsFixes(normalizedTripSamples);
  }

  /**
   * Changes the event in place; start and end locations use the positive-only rule of
   * roundGpsPosition.
   */
  private static void roundEventInfo(DEMEventInfo demEventInfo) {
    demEventInfo.setEventStartLocation(roundGpsPosition(demEventInfo.getEventStartLocation()));
    demEventInfo.setEventEndLocation(roundGpsPosition(demEventInfo.getEventEndLocation()));
    demEventInfo.setMilesDriven(AppUtils.roundTo(demEventInfo.getMilesDriven(), 3));
    demEventInfo.setSpeedChange(AppUtils.roundTo(demEventInfo.getSpeedChange(), 2));
    demEventInfo.setSampleSpeed((float) AppUtils.roundTo(demEventInfo.getSampleSpeed(), 2));
    demEventInfo.setSensorStartReading(AppUtils.roundTo(demEventInfo.getSensorStartReading(), 2));
    demEventInfo.setSensorEndReading(AppUtils.roundTo(demEventInfo.getSensorEndReading(), 2));
  }

  private static void roundLocation(DEMSignificantLocation location) {
    location.setAltitude(AppUtils.roundTo(location.getAltitude(), 2));
    location.setBearing(AppUtils.roundTo(location.getBearing(), 2));
    location.setSpeed((float) AppUtils.roundTo(location.getSpeed(), 2));
    location.setAccuracy((float) AppUtils.roundTo(location.getAccuracy(), 2));
    location.setLocation(roundGpsPosition(location.getLocation()));
  }

  /**
   * Does nothing for a null trip. A null or empty event, trail, preamble or battery list is
   * skipped.
   */
  public static void roundTripInfo(TripUpload tripInfo) {

    if(tripInfo == null)
      return;

    roundTripStats(tripInfo);

    List<EventDetail> events = tripInfo.getEventDetails();
    if (events != null && events.size() > 0) {
      for (EventDetail event : events) {
        // EventDetail is passed where DEMEventInfo is expected, so each event is rounded through
        // that type's fields.
        roundEventInfo(event);
      }
    }

    List<DEMSignificantLocation> gpsList = tripInfo.getGpsTrailArray();
    if (gpsList != null && gpsList.size() > 0) {
      for (DEMSignificantLocation location : gpsList) {
        roundLocation(location);
      }
    }
    List<DEMSignificantLocation> preamble = tripInfo.getTripPreambleArray();
    if (preamble != null && preamble.size() > 0) {
      for (DEMSignificantLocation location : preamble) {
        roundLocation(location);
      }
    }

    List<BatteryEvent> batteryEvents = tripInfo.getBatteryEvents();
    if (batteryEvents != null && !batteryEvents.isEmpty()) {
      for (BatteryEvent event : batteryEvents) {
        event.setBatteryEventLocation(roundGpsPosition(event.getBatteryEventLocation()));
      }
    }

  }

  /**
   * The gyroscope list is optional, but the accelerometer and barometer lists must be non-null.
   * Iterating a null one throws NullPointerException.
   */
  public static void roundSensorData(TripDataPayload tripData) {

    if (tripData.getGyroscopeReadings() != null && tripData.getGyroscopeReadings().size() > 0) {
      List<VectorReading> normalizedGyroSamples = new ArrayList<>();
      for (VectorReading gs : tripData.getGyroscopeReadings()) {
        normalizedGyroSamples.add(roundGyroSample(gs));
      }
      tripData.setGyroscopeReadings(normalizedGyroSamples);
    }

    // Accel samples
    List<MagnitudeReading> normalizedAccelSamples = new ArrayList<>();
    for (MagnitudeReading accelSample : tripData.getAccelerometerReadings()) {
      normalizedAccelSamples.add(roundAccelSample(accelSample));
    }
    tripData.setAccelerometerReadings(normalizedAccelSamples);

    List<PressureReading> normalizedSpeedSamples = new ArrayList<>();
    for (PressureReading speedSample : tripData.getBarometerReadings()) {
      normalizedSpeedSamples.add(roundSpeedSample(speedSample));
    }
    tripData.setBarometerReadings(normalizedSpeedSamples);
  }

  /**
   * The summary fields are rounded in place: locations by roundGpsPosition, miles and distances to
   * 3 decimals, and speeds to 2.
   */
  private static void roundTripStats(TripUpload tripInfo) {
    tripInfo.setStartLocation(roundGpsPosition(tripInfo.getStartLocation()));
    tripInfo.setEndLocation(roundGpsPosition(tripInfo.getEndLocation()));
    tripInfo.setTotalTripMiles( AppUtils.roundTo(tripInfo.getTotalTripMiles(), 3));
    tripInfo.setDistanceCovered( AppUtils.roundTo(tripInfo.getDistanceCovered(), 3));
    tripInfo.setAverageSpeed( AppUtils.roundTo(tripInfo.getAverageSpeed(), 2));
    tripInfo.setMaximumSpeed( AppUtils.roundTo(tripInfo.getMaximumSpeed(), 2));
    tripInfo.setMileageWhileSpeeding( AppUtils.roundTo(tripInfo.getMileageWhileSpeeding(), 3));
  }

}
