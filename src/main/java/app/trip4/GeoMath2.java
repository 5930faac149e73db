/*
 * Static helpers for trip recording: great-circle distance in meters and conversion to miles, time
 * parsing and formatting in a ReceiverContext's time zone, and conversion of SpeedEvent and GpsFix
 * inputs into DataListener and TripTrial records, plus field-by-field copies of DataListener and
 * RecordedSample. toTripEventInfo and toTripPoint use formatTimeW3C for timestamps, and
 * toTripEventInfo uses mapActivityType for event types. Time helpers report failures through
 * context.log instead of throwing. randomString and padOrTruncate share one static SecureRandom.
 */
package app.trip4;

import app.events.SpeedEvent;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;
import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;
import collision.telemetry.TripTrial;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class GeoMath2 {
    public static float distanceMeters(double startLatitude, double startLongitude, double endLatitude, double endLongitude){
        // Mean Earth radius in kilometers; the haversine result is scaled by 1000 at the end to
        // give meters.
        final int radius = 6371;

        Double latDistance = toRadians(endLatitude - startLatitude);
        Double lonDistance = toRadians(endLongitude - startLongitude);
        // a is the haversine of the central angle between the points, from 0 for identical points
        // up to 1 for antipodal ones.
        Double a = sin(latDistance / 2) * sin(latDistance / 2)

                + cos(toRadians(startLatitude)) * cos(toRadians(endLatitude))

                * sin(lonDistance / 2) * sin(lonDistance / 2);

        // c is the central angle in radians; for a 1 degree latitude step c is about 0.017453,
        // giving about 111.195 km, returned as about 111195 m.
        Double c = 2 * atan2(sqrt(a), sqrt(1 - a));

        Double distance = radius * c;
        // The double is narrowed to float before multiplying, so the meters carry float precision.
        return distance.floatValue() * 1000;
    }
    private static Double toRadians(Double value) {
        return value * PI / 180;
    }
    public static float metersToMiles(float distanceMeters) {
        // Uses 0.621371 miles per kilometer: 5000 m gives 5 km and about 3.1069 miles.
        return (distanceMeters / 1000f) * 0.621371f;
    }

    // Maps a motion event type to the trip event type; 10401 and 401 pass through unchanged.
    public static int mapActivityType(int motionEventType) {
        int toReturn;
        switch (motionEventType) {
            case 1:
                toReturn = 3;
                break;
            case 2:
                toReturn = 1;
                break;
            case 4:
                toReturn = 2;
                break;

            case 10401:
                toReturn = 10401;
                break;

            case 401:
                toReturn = 401;
                break;

            // Every type not listed above, for example 3, maps to 0 just like type 0.
            case 0:
            default:
                toReturn = 0;
                break;
        }
        return toReturn;
    }

    public static long parseTimeString(String timeString, String timeFormat, ReceiverContext context) {
        // Stays 0 when the pattern or text cannot be parsed, so callers get 0 rather than an
        // exception.
        long gpsTime = 0;
        SimpleDateFormat formatter = newDateFormat();
        try {
            // No time zone is set here, so the text is read in the formatter's default zone,
            // unlike the formatting helpers, which use context.getTimeZone().
            formatter.applyPattern(timeFormat);
            Date gpsTimeDate = formatter.parse(timeString);
            gpsTime = gpsTimeDate.getTime();
        } catch (Exception e) {
            context.log(true, "Utils", "getTimeFromString", "Exception: " + e.getLocalizedMessage());
        }
        return gpsTime;
    }
    public static String formatTimeW3C(long timeInMs, String timeFormat, ReceiverContext context) {
        // On any exception the builder stays as it is, so nothing formatted is returned and the
        // failure is only logged.
        StringBuilder timeStringBuilder = new StringBuilder();
        SimpleDateFormat formatter = newDateFormat();

        try {
            formatter.applyPattern(timeFormat);
            formatter.setTimeZone(context.getTimeZone());
            timeStringBuilder.append(formatter.format(new Date(timeInMs)));
        } catch (Exception e) {
            context.log(true, "UTIL", "getTimeW3C", "Exception: " + e.getLocalizedMessage());
        }

        return timeStringBuilder.toString();
    }
    public static String stripNonAlphanumeric(String unformatted) {
        // Keeps only ASCII letters and digits; for example a-b_1 becomes ab1.
        String formatted = unformatted.replaceAll("[^a-zA-Z0-9]", "");
        return formatted;
    }

    public static DataListener copyTripEvent(DataListener tripEvent) {
        DataListener newEvent = new DataListener();

        // A null source yields a DataListener with its default field values instead of an error.
        if (tripEvent != null) {
            newEvent.setSensorStartReading(tripEvent.getSensorStartReading());
            newEvent.setSensorEndReading(tripEvent.getSensorEndReading());
            newEvent.setTripId(tripEvent.getTripId());
            newEvent.setGpsStrength(tripEvent.getGpsStrength());
            newEvent.setSensorType(tripEvent.getSensorType());
            newEvent.setSampleSpeed(tripEvent.getSampleSpeed());
            newEvent.setSpeedChange(tripEvent.getSpeedChange());
            newEvent.setMilesDriven(tripEvent.getMilesDriven());
            newEvent.setEventStartTime(tripEvent.getEventStartTime());
            newEvent.setEventEndTime(tripEvent.getEventEndTime());
            newEvent.setEventStartLocation(tripEvent.getEventStartLocation());
            newEvent.setEventEndLocation(tripEvent.getEventEndLocation());
            newEvent.setEventDuration(tripEvent.getEventDuration());
            newEvent.setEventType(tripEvent.getEventType());
            // Confidence of zero or less is normalized to -1.0, so 0.0 becomes -1.0 and 0.8 stays
            // 0.8.
            newEvent.setEventConfidence(tripEvent.getEventConfidence() > 0 ? tripEvent.getEventConfidence() : -1.0F);
        }

        return newEvent;
    }
    public static DataListener toTripEventInfo(SpeedEvent motionEvent, ReceiverContext context) {
        DataListener eventInfo = new DataListener();
        // The type goes through mapActivityType, so a motion type 2 is stored as 1.
        eventInfo.setEventType(mapActivityType(motionEvent.getType()));
        eventInfo.setGpsStrength(motionEvent.getZoneId());
        eventInfo.setSensorType(motionEvent.getStatus());
        // Each numeric text is parsed in its own try block, so one malformed value is logged and
        // skipped without losing the others; empty or null text leaves the field unset.
        try {
            if (!StringUtils.isEmpty(motionEvent.getMaxSpeedText())) {
                eventInfo.setSampleSpeed(Float.parseFloat(motionEvent.getMaxSpeedText()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            context.log(true, "UTIL", "convertToTripEventInfo", "Number Format Exception while fetching sampleSpeed: " + e.getLocalizedMessage());
        }

        try {
            if (!StringUtils.isEmpty(motionEvent.getFirstSpeedText())) {
                eventInfo.setSensorStartReading(Float.parseFloat(motionEvent.getFirstSpeedText()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            context.log(true, "UTIL", "convertToTripEventInfo", "Number Format Exception while fetching sampleStartValue: " + e.getLocalizedMessage());
        }

        try {
            if (!StringUtils.isEmpty(motionEvent.getAvgSpeedText())) {
                eventInfo.setSensorEndReading(Float.parseFloat(motionEvent.getAvgSpeedText()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            context.log(true, "UTIL", "convertToTripEventInfo", "Number Format Exception while fetching SampleEndValue: " + e.getLocalizedMessage());
        }

        eventInfo.setSpeedChange(motionEvent.getRawDistance());
        eventInfo.setMilesDriven(motionEvent.getDistanceMiles());
        // The start time is always formatted, even when it is 0.
        String startTime = formatTimeW3C(motionEvent.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", context);

        eventInfo.setEventStartTime(startTime);
        // An end time of 0 leaves the end time unset instead of formatting the epoch.
        if (motionEvent.getEndTime() != 0) {
            eventInfo.setEventEndTime(formatTimeW3C(motionEvent.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", context));
        }
        eventInfo.setEventStartLocation(motionEvent.getCoordinates());
        eventInfo.setEventEndLocation(motionEvent.getEndCoordinates());
        double duration = ((double) motionEvent.getDistance()) / 1000d;
        eventInfo.setEventDuration(duration);
        eventInfo.setTripId(motionEvent.getSessionId());
        // Same normalization as copyTripEvent: a confidence of zero or less becomes -1.0.
        eventInfo.setEventConfidence(motionEvent.getConfidence() > 0 ? motionEvent.getConfidence() : -1.0F);
        return eventInfo;

    }
    public static TripTrial toTripPoint(GpsFix gpsFix, ReceiverContext context) {
        TripTrial tripPoint = new TripTrial();
        tripPoint.setTimeStamp(formatTimeW3C(gpsFix.getGpsTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", context));
        tripPoint.setTime(gpsFix.getGpsTime());
        // Built from the numbers' string forms, so latitude 12.5 and longitude -3.25 give the text
        // 12.5,-3.25.
        String location = gpsFix.getLatitude() + "," + gpsFix.getLongitude();
        tripPoint.setLocation(location);
        tripPoint.setLatitude(gpsFix.getLatitude());
        tripPoint.setLongitude(gpsFix.getLongitude());
        tripPoint.setSpeed(gpsFix.getNormalizedSpeed());
        tripPoint.setAccuracy(gpsFix.getGpsAccuracy());
        tripPoint.setAltitude(gpsFix.getGpsAltitude());
        tripPoint.setBearing(gpsFix.getGpsBearing().floatValue());
        return tripPoint;
    }
    public static RecordedSample copyTripSummary(RecordedSample tripSummary) {
        RecordedSample newSummary = new RecordedSample();
        if (tripSummary != null) {
            newSummary.setTripId(tripSummary.getTripId());
            newSummary.setStartTime(tripSummary.getStartTime());
            newSummary.setEndTime(tripSummary.getEndTime());
            newSummary.setStartLocation(tripSummary.getStartLocation());
            newSummary.setEndLocation(tripSummary.getEndLocation());
            newSummary.setDistance(tripSummary.getDistance());
            newSummary.setDuration(tripSummary.getDuration());
            newSummary.setAverageSpeed(tripSummary.getAverageSpeed());
            newSummary.setMaxSpeed(tripSummary.getMaxSpeed());
            // getIdleTime gives seconds and setIdleTime takes milliseconds, so the copy keeps the
            // same idle time.
            newSummary.setIdleTime(tripSummary.getIdleTime() * 1000.0);
            newSummary.setTerminationId(tripSummary.getTerminationId());
            newSummary.setTerminationType(tripSummary.getTerminationType());
            newSummary.setEventInfoList(tripSummary.getEventInfoList());
            newSummary.setMileageWhileSpeeding(tripSummary.getMileageWhileSpeeding());
            newSummary.setGpsTrails(tripSummary.getGpsTrails());
            newSummary.setSpeedingCount(tripSummary.getSpeedingCount());
            newSummary.setBrakingCount(tripSummary.getBrakingCount());
            newSummary.setAccelerationCount(tripSummary.getAccelerationCount());
            newSummary.setDekVersion(tripSummary.getDekVersion());
            newSummary.setSegments(tripSummary.getSegments());
            newSummary.setTripRejected(tripSummary.isRejected());
            newSummary.setTripIgnoreTime(tripSummary.getTripIgnoreTime());
            newSummary.setTripRemoveTime(tripSummary.getTripRemoveTime());
            newSummary.setTripStartEpoch(tripSummary.getTripStartEpoch());
            // Research data is set only when present, so a null source value leaves the new
            // summary's default in place.
            if (tripSummary.getResearchData() != null) {
                newSummary.setResearchData(tripSummary.getResearchData());
            }
        }
        return newSummary;
    }
    public static int getSizeCategory(float deviceSizeInMm) {
        // Three size bands: above 165 mm gives 0, above 65 up to 165 gives 1, and 65 or less gives
        // 2; 70 mm falls in band 1.
        if (deviceSizeInMm > 165) {
            return 0;
        } else if (deviceSizeInMm > 65 && deviceSizeInMm <= 165) {
            return 1;
        } else {
            return 2;
        }
    }
    private static final SecureRandom random = new SecureRandom();
    public static String randomString(int len) {
        // 62 symbols; each position draws a uniform index from the shared SecureRandom, and len 0
        // appends nothing.
        final String characterSet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            builder.append(characterSet.charAt(random.nextInt(characterSet.length())));
        }
        return builder.toString();
    }

    public static String formatTime(long timeInMs, String timeFormat, ReceiverContext context) {
        // Returned unchanged when the pattern or time zone cannot be applied, marking a failed
        // format.
        String timeString = "---";
        SimpleDateFormat formatter = newDateFormat();

        try {
            formatter.applyPattern(timeFormat);
            formatter.setTimeZone(context.getTimeZone());
            timeString = formatter.format(new Date(timeInMs));
        } catch (Exception e) {
            context.log(true, "UTIL", "getTimeWithoutFormat", "Exception: " + e.getLocalizedMessage());
        }
        return timeString;
    }

    /**
     * Each call gets a new SimpleDateFormat because that class is not thread-safe, so concurrent
     * calls share no formatter.
     */
    private static SimpleDateFormat newDateFormat(){
        return new SimpleDateFormat();
    }

    // Pads with random characters or truncates so the result is exactly 40 characters long.
    public static String padOrTruncate(String str) {
        int targetLen = 40;
        int inLen = str.length();
        if (inLen < 40) {
            // For example a 30-character input gets 10 random characters; a 50-character input
            // skips this and is cut to its first 40.
            str = str + randomString(targetLen - inLen);
        }
        return str.substring(0, targetLen);
    }

}
