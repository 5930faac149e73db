/*
 * Utility math for collision handling: great-circle distance, unit conversions, a logistic
 * confidence score from selected features plus trip distances, conversion of a trip sample into
 * event info and then into an event record, timestamp formatting, and time-window filtering of
 * sensor and GPS lists. distanceMeters feeds GPS fixes into haversineMeters, and toTripEventInfo
 * relies on the formatting helpers, which all build their formatters through
 * createDateFormatForLocale. The window filters expect lists sorted by time, because they stop
 * scanning at the first element past the window end. No state is kept between calls.
 */
package collision2;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import model.CollisionFeatures;
import model.Location2;
import model.TripEventInfo;
import model.TripEventRecord;
import model.TripMetrics;
import model.TripSample;
import collision3.CollisionConfiguration2;
import config.AppConfig;
import logging.Log2;
import app.callback.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CollisionMath {
	/**
	 * Haversine formula on a sphere of radius 6371000 m, so the result is in meters. Inputs are
	 * degrees, with first as latitude and second as longitude. For example, two points one degree
	 * of latitude apart on the same meridian give about 111195 m.
	 */
	public static double haversineMeters(Pair2<Double, Double> a, Pair2<Double, Double> b) {
		Double lat1 = a.first;
		Double lng1 = a.second;

		Double lat2 = b.first;
		Double lng2 = b.second;

		// Differences are taken in degrees and then converted; their sign does not matter because
		// only squared sines use them.
		double dLat = toRadians(lat2 - lat1);
		double dLng = toRadians(lng2 - lng1);

		Double havRes = Math.sin(dLat / 2.0) * Math.sin(dLat / 2.0) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.sin(dLng / 2.0)
				* Math.sin(dLng / 2.0);
		// atan2 of sqrt(h) and sqrt(1 - h) gives the central angle in radians, and multiplying by
		// R turns it into arc length.
		Double c = 2.0 * Math.atan2(Math.sqrt(havRes), Math.sqrt(1.0 - havRes));
		Double R = 6371000.0;
		return R * c;
	}

	/**
	 * Boxes each fix's coordinates into pairs, so fixes and interpolated points share one
	 * haversine path.
	 */
	public static double distanceMeters(GpsFix a, GpsFix b) {
		Double lat1 = a.getLatitude();
		Double lng1 = a.getLongitude();

		Double lat2 = b.getLatitude();
		Double lng2 = b.getLongitude();

		return haversineMeters(new Pair2<Double,Double>(lat1, lng1), new Pair2<Double,Double>(lat2, lng2));
	}

	/**
	 * Returns a speed change per second of GPS time, with both parts clamped from below: the speed
	 * change to at least 1 and the elapsed time to at least 0.5 s. For example, deltaSpeed 0.3
	 * with fixes 200 ms apart gives 1 / 0.5 = 2.
	 */
	public static double rateOfChange(GpsFix a, GpsFix b, double deltaSpeed) {
		// GPS times are in milliseconds, so dividing by 1000.0 gives seconds as a double.
		double deltaTime = (b.getGpsTime() - a.getGpsTime()) / 1000.0;
		double weightedTime = Math.max(deltaSpeed, 1.0);
		return weightedTime / Math.max(deltaTime, 0.5);
	}

	/**
	 * The factor 2.237 maps m/s to mph, so 10 m/s gives 22.37.
	 */
	public static float metersPerSecondToMph(double speed) {
		return (float) (speed * 2.237);
	}

	/**
	 * Kilometers times 0.621371, so 1609 m gives about 1.0 mile.
	 */
	public static float metersToMiles(float meters) {
		return (meters / 1000f) * 0.621371f;
	}

	/**
	 * Logistic score over ten inputs: five features from the location's selected feature set, the
	 * event speed and four distance bands from the trip metrics. Returns 0 when loc, tripMetrics
	 * or parameters is null. The logger may be null.
	 */
	public static float computeEnsembleConfidence(Location2 loc, TripMetrics tripMetrics, CollisionConfiguration2 parameters, Logger logger) {
		float ensembleConfidence = 0f;
		if(loc == null || tripMetrics == null || parameters == null)
			return ensembleConfidence;
		CollisionFeatures cf = loc.getSelectedFeature();
		// The feature map is looked up by enum name and the value is unboxed, so each of these
		// keys has to be present.
		float z1 = cf.getFeatures().get(AppConfig.FeatureName.Z1.name());
		float z2 = cf.getFeatures().get(AppConfig.FeatureName.Z2.name());
		float z3 = cf.getFeatures().get(AppConfig.FeatureName.Z3.name());
		float z4 = cf.getFeatures().get(AppConfig.FeatureName.Z5.name());
		float z5 = cf.getFeatures().get(AppConfig.FeatureName.Z4.name());
				
				
		float z6 = loc.getEventSpeed();
		
		float z7 = (float) tripMetrics.getDist0To20();
		float z8 = (float) tripMetrics.getDist20To40();
		float z9 = (float) tripMetrics.getDist40To60();
		float z10 = (float) tripMetrics.getDist60To86();
				
		
		// In the first four terms, dividing theta by g and multiplying the mean by g equals theta
		// times (z / g - mean). Those features are therefore compared in units of g, while the
		// other six use their raw means.
		float fTot = (float) parameters.getEnsembleTheta0() 
					+ (float) (parameters.getEnsembleTheta1() / (9.80665F)) * (z1 - (float) (parameters.getEnsembleMean1() * (9.80665F))) 
					+ (float) (parameters.getEnsembleTheta2() / (9.80665F)) * (z2 - (float) (parameters.getEnsembleMean2() * (9.80665F))) 
					+ (float) (parameters.getEnsembleTheta3() / (9.80665F)) * (z3 - (float) (parameters.getEnsembleMean3() * (9.80665F))) 
					+ (float) (parameters.getEnsembleTheta4() / (9.80665F)) * (z4 - (float) (parameters.getEnsembleMean4() * (9.80665F))) 
					+ (float) (parameters.getEnsembleTheta5())  * (z5 - (float) parameters.getEnsembleMean5())
					+ (float) (parameters.getEnsembleTheta6())  * (z6 - (float) parameters.getEnsembleMean6())
					+ (float) (parameters.getEnsembleTheta7())  * (z7 - (float) parameters.getEnsembleMean7())
					+ (float) (parameters.getEnsembleTheta8())  * (z8 - (float) parameters.getEnsembleMean8())
					+ (float) (parameters.getEnsembleTheta9())  * (z9 - (float) parameters.getEnsembleMean9())
					+ (float) (parameters.getEnsembleTheta10())  * (z10 - (float) parameters.getEnsembleMean10());
		
		if(logger != null) logger.onRecord("CLSN_U", "computeEnsembleConfidence", "fTot = " + fTot);
		System.out.println("fTot = " + fTot);
		
		// Sigmoid of fTot. A value of 0 gives 0.5, large positive values approach 1 and large
		// negative values approach 0.
		ensembleConfidence = (float)(1 / (1 + Math.exp(-1 * fTot)));
		
		if(logger != null) {
			logger.onRecord("CLSN_U", "computeEnsembleConfidence", "l9 = " + ensembleConfidence);
			logger.onMessage("CollisionTag : l9 = " + ensembleConfidence + "\n");
		}		
		return ensembleConfidence;
	}
	
	/**
	 * Copies fields from the sample into a new event info. Each numeric text field is parsed only
	 * when it is not blank. A parse failure is logged and leaves that field at its default instead
	 * of stopping the conversion.
	 */
	public static TripEventInfo toTripEventInfo(TripSample sample, String timeZoneStr, Logger logger) {
		TripEventInfo tripEventInfo = new TripEventInfo();
		tripEventInfo.setTripId(sample.getTripId());
		tripEventInfo.setLatitude(sample.getStartLocation());
		tripEventInfo.setLongitude(sample.getLocation());
		try {
			if(!StringUtils.isBlank(sample.getAccelerationValue()))
				tripEventInfo.setSpeed(Float.parseFloat(sample.getAccelerationValue()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if(logger != null) logger.onEvent(true, "CLSN_U", "convertToTripEventInfo", 
					"Number Format Exception while fetching sampleSpeed :"+e.getLocalizedMessage());
		}		
		try {
			if(!StringUtils.isBlank(sample.getReferenceSpeed()))
				tripEventInfo.setStartValue(Float.parseFloat(sample.getReferenceSpeed()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if(logger != null) logger.onEvent(true, "CLSN_U", "convertToTripEventInfo", 
					"Number Format Exception while fetching sampleStartValue :"+e.getLocalizedMessage());
		}
		try {
			if(!StringUtils.isBlank(sample.getImpactSpeed()))
				tripEventInfo.setEndValue(Float.parseFloat(sample.getImpactSpeed()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if(logger != null) logger.onEvent(true, "CLSN_U", "convertToTripEventInfo", 
					"Number Format Exception while fetching SampleEndValue:"+e.getLocalizedMessage());
		}
		tripEventInfo.setAccuracy(sample.getSpeedCategory());
		tripEventInfo.setAltitude(sample.getGpsAcceleration());
		// When the requested zone ID differs from the JVM default zone (ignoring case), times are
		// rendered in the requested zone; otherwise they use the default zone. The start pattern
		// includes milliseconds and the end pattern does not.
		if (!TimeZone.getDefault().getID().equalsIgnoreCase(timeZoneStr)) {
			tripEventInfo.setFormattedTime(formatTimeInZone(sample.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
					timeZoneStr));
			// An end time of zero or less is treated as not recorded, so the field is left unset.
			if (sample.getEndTime() > 0) {
				tripEventInfo.setEndTime(formatTimeInZone(sample.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", timeZoneStr));
			}
		} else {
			tripEventInfo.setFormattedTime(formatTimeW3C(sample.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
			if (sample.getEndTime() > 0) {
				tripEventInfo.setEndTime(formatTimeW3C(sample.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
			}
		}

		tripEventInfo.setHeading(sample.getCode());
		tripEventInfo.setDistance(sample.getMilesDriven());
		// Duration is stored in seconds, so 1500 ms becomes 1.5.
		tripEventInfo.setDurationSeconds((double) sample.getDurationMillis() / 1000.0);
		tripEventInfo.setEventType(sample.getEventType());
		// Any confidence that is not positive is stored as -1.
		tripEventInfo.setScore(sample.getConfidence() > 0 ? sample.getConfidence() : -1);
		return tripEventInfo;
	}

	/**
	 * Maps the event info into a record field by field. A null rawValues becomes an empty array,
	 * so the record never holds null there.
	 */
	public static TripEventRecord toTripEventRecord(TripEventInfo info, float[] rawValues) {
		TripEventRecord record = new TripEventRecord();
		record.setTripId(info.getTripId());
		record.setAccuracy(info.getAccuracy());
		record.setLatitude(info.getLatitude());
		record.setSampleId(info.getAltitude());
		record.setSpeed(info.getSpeed());
		record.setTimestamp(info.getDurationSeconds());
		record.setLongitude(info.getLongitude());
		record.setEventType(info.getEventType());
		record.setStartValue(info.getStartValue());
		record.setFormattedTime(info.getFormattedTime());
		record.setEndTime(info.getEndTime());
		record.setHeading(info.getHeading());
		record.setDistance(info.getDistance());
		record.setScore(info.getScore());
		record.setEndValue(info.getEndValue());
		if(rawValues != null)
			record.setRawValues(rawValues);
		else
			record.setRawValues(new float[]{});
		return record;
	}

	/**
	 * Converts degrees to radians, so 180 gives PI.
	 */
	private static Double toRadians(Double angle) {
		return Math.PI * angle / 180.0;
	}

	/**
	 * Formats in the JVM default zone. Any exception while applying the pattern or formatting is
	 * logged, and the method then returns the placeholder "---".
	 */
	public static String formatTimeW3C(long time, String format) {
		SimpleDateFormat sdf = createDateFormat(format);
		try {
			sdf.applyPattern(format);
			return sdf.format(new Date(time));
		} catch (Exception e) {
			Log2.info("CLSN_U", "getTimeW3C Exception :" + e.getLocalizedMessage());
		}
		return "---";
	}

	/**
	 * Formats the instant as text in UTC, parses that text back, and then formats the result with
	 * the target zone set. TimeZone.getTimeZone returns GMT for an ID it cannot resolve. If the
	 * parse fails, the method falls back to default-zone formatting.
	 */
	public static String formatTimeInZone(long time, String format, String timeZoneString) {
		Date dateInTimeZone = null;
		DateFormat dateFormat = createDateFormat(format);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String getDateTime = dateFormat.format(new Date(time));
		try {
			// The parse uses the same pattern and UTC zone as the format call just above, so it
			// recovers the instant to the pattern's precision.
			dateInTimeZone = dateFormat.parse(getDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneString));
		if (dateInTimeZone != null) {
			return dateFormat.format(dateInTimeZone);
		} else {
			return formatTimeW3C(time, format);
		}
	}

	/**
	 * Uses the application-wide locale.
	 */
	public static SimpleDateFormat createDateFormat(String format) {
		return createDateFormatForLocale(format, AppConfig.locale);
	}

	/**
	 * A blank format falls back to an ISO-style pattern with milliseconds, and a null locale falls
	 * back to the application locale. Each call builds a new formatter, so callers share no
	 * formatter state.
	 */
	public static SimpleDateFormat createDateFormatForLocale(String format, Locale locale) {
		if (StringUtils.isBlank(format))
			format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
		if (locale == null)
			locale = AppConfig.locale;
		return new SimpleDateFormat(format, locale);
	}
	
	/**
	 * Returns readings whose system timestamp lies in [event - before, event + after], with both
	 * ends inclusive. Null or empty input returns null, but input with no matching readings
	 * returns an empty list. Example: an event at 10000 ms with 2 s before and 3 s after gives the
	 * window 8000 to 13000 ms.
	 */
	public static List<MagnitudeReading> getSamplesInWindow(List<MagnitudeReading> accelSamplesInWindow, long receivedTimestampMillis, int windowBeforeEventInSeconds, int windowAfterEventInSeconds) {
		List<MagnitudeReading> retVal = new ArrayList<>();
		if (accelSamplesInWindow == null || accelSamplesInWindow.size() == 0) {
			return null;
		}
		// Multiplying by 1000L widens to long before the product, so large second counts cannot
		// overflow int.
		long queryTimeStartLong = receivedTimestampMillis - windowBeforeEventInSeconds * 1000L;
		long queryEndTimeStartLong = receivedTimestampMillis + windowAfterEventInSeconds * 1000L;

		for (int position = 0; position < accelSamplesInWindow.size(); position++) {
			if(accelSamplesInWindow.get(position).getSystemTimeStamp() >= queryTimeStartLong && accelSamplesInWindow.get(position).getSystemTimeStamp() <= queryEndTimeStartLong) {
				retVal.add(accelSamplesInWindow.get(position));
				
			}else if(accelSamplesInWindow.get(position).getSystemTimeStamp() > queryEndTimeStartLong) {
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Retrieve the GPS fixes whose received time lies in the deceleration window
	 * 
	 * @param data the input list of GPS fixes, ordered by received time
	 * @param delayBeforeEvent how long before the event time the window starts, in milliseconds
	 * @param userCorrectedEventTimeMillis the event time
	 * @param delayAfterEvent how long after the event time the window ends, in milliseconds
	 * @param logger optional logger
	 * @return the GPS fixes which lie in the deceleration window
	 */
	public static List<GpsFix> getDecelerationWindow(
			List<GpsFix> data, long delayBeforeEvent, long userCorrectedEventTimeMillis, long delayAfterEvent, Logger logger) {
		if (logger != null)
			logger.onRecord("CollisionTag CLSN_U", "getDecelerationWindow", 
					"input data size= " + data.size() + " delayBeforeEvent = " + delayBeforeEvent + "mems "
					+ "eventStartTime = " + userCorrectedEventTimeMillis 
					+ " delayAfterEvent = " + delayAfterEvent);
			
		List<GpsFix> output = new ArrayList<>();
		// Window bounds are in received time and both are inclusive. For example, an event at
		// 50000 with 5000 before and 10000 after gives 45000 to 60000.
		long startWindow = userCorrectedEventTimeMillis - delayBeforeEvent;
		long endWindow = userCorrectedEventTimeMillis + delayAfterEvent;
		try {
			if (logger != null)
				logger.onRecord("CollisionTag CLSN_U", "getDecelerationWindow", 
					"startWindow, endWindow =" + startWindow + "," + endWindow);

			// With a logger and an empty list, get(0) throws here, and the catch below returns the
			// still-empty output.
			if (logger != null)
				logger.onRecord("CollisionTag CLSN_U", "getDecelerationWindow", 
						"data 1st time = " + data.get(0).getGpsTimeReceived() + 
						"Last time" + data.get(data.size()-1).getGpsTimeReceived());			
			long time = -1;			
			if (data.size() > 0) {
				for (GpsFix reading : data) {
					time = reading.getGpsTimeReceived();

					if (time >= startWindow && time <= endWindow) {
						output.add(reading);
						Log2.info("CLSN_U", "time = " + reading.getGpsTimeReceived());
					} else if (time > endWindow) {
						break;
					}
				}
			}
			Log2.info("CLSN_U", "derived acceleration window = " + output.size());
			if (logger != null)
				logger.onEvent(true, "CollisionTag CLSN_U",
					"getDecelerationWindow", "DecelerationWindow size= " + output.size());
		} catch (Exception e) {
			if (logger != null)
				logger.onEvent(true, "CollisionTag CLSN_U",
					"getDecelerationWindow", "Exception= " + e.getLocalizedMessage());			
		}
		return output;
	}	
		
	/**
	 * Compute the average acceleration between two readings
	 * 
	 * @param s1 the earlier reading
	 * @param s2 the later reading
	 * @param alpha2 difference in rate of change between s1 and s2
	 * @return alpha2 divided by the time between the readings in seconds
	 */
	public static double computeAcceleration(GpsFix s1, GpsFix s2, double alpha2) {
		long deltaTimeMillis = s2.getGpsTime() - s1.getGpsTime();
		
		// Avoid division by zero error
		if (deltaTimeMillis == 0)
		{
			deltaTimeMillis = 1000;
		}
		
		// Divides by the elapsed seconds. alpha2 = 4 over 2000 ms gives 2.0, and equal timestamps
		// give 4.0 through the one-second substitute. A negative elapsed time flips the sign.
		return alpha2 / ((double) deltaTimeMillis / 1000.0);
	}	
	
	/**
	* @param speedMph the speed
	* @return 0 for location in the high speed category 1 for location in the normal speed category 2 for location in the low speed category
	*/
	public static int speedCategory(float speedMph) {
		// Thresholds are in mph: above 165 gives 0, above 65 up to 165 gives 1, and everything
		// else, including exactly 65 and NaN, gives 2.
		if (speedMph > 165f) {
			return 0;
		} else if (speedMph > 65f && speedMph <= 165f) {
			return 1;
		}
		return 2;
	}
	
	/**
	 * Runs the same inclusive window scan as getDecelerationWindow, without the detailed logging.
	 * A null list throws inside the try, where the exception is caught and logged, and an empty
	 * list is returned.
	 */
	public static List<GpsFix> getDecelerationWindowForAnomaly(List<GpsFix> data, long delayBeforeEvent,
			long userCorrectedEventTimeMillis, long delayAfterEvent, Logger logger) {
		
		List<GpsFix> output = new ArrayList<>();
		try {
			long startWindow = userCorrectedEventTimeMillis - delayBeforeEvent;
			long endWindow = userCorrectedEventTimeMillis + delayAfterEvent;
			
			long time = -1;
			if (data.size() > 0) {
				for (GpsFix reading : data) {
					time = reading.getGpsTimeReceived();
		
					if (time >= startWindow && time <= endWindow) {
						output.add(reading);
					} else if (time > endWindow) {
						break;
					}
				}
			}
			Log2.info("CLSN_U", "derived acceleration window = " + output.size());
		} catch (Exception e) {
			if (logger != null)
				logger.onEvent(true, "CollisionTag CLSN_U",
					"getDecelerationWindowForAnomaly", "Exception= " + e.getLocalizedMessage());			
		}
		return output;
	}	
}
