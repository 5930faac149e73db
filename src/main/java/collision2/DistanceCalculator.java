/*
 * Measures how far a vehicle moved across fixed time marks of a GPS trace and turns that into a
 * corroboration confidence. computeCorroborationInfo calls calculateDistanceTraveled, which finds
 * the consecutive fixes around the 20, 30, 40 and 60 s marks of elapsed time and interpolates a
 * position at each mark. Through buildResult, it then measures haversine distances between those
 * points, the first fix and the last fix. A trace that does not cover the required span yields
 * defaultResult, whose PNeither confidence ends processing early. Otherwise the confidence comes
 * from a logistic score or from distance thresholds. The segment and point arrays are fields
 * reused across calls.
 */
package collision2;

import app.sensor2.GpsFix;
import model.TripMetrics;
import collision3.CollisionConfiguration2;
import app.callback.Logger;

import java.util.List;

public class DistanceCalculator {
	// Window sizes measured in seconds
	private final int[] windowSeconds = new int[] { 20, 30, 40, 60 };

	private Logger logger;
	/**
	 * Holds one segment per entry of windowSeconds, in the same order.
	 */
	private TimedSegment[] windows;
	/**
	 * Holds six points: the first fix, one point per window mark, and the last fix.
	 */
	private Pair2<Double, Double>[] interpolatedPoints;
	private CollisionConfiguration2 params;

	public DistanceCalculator(Logger logger, CollisionConfiguration2 params) {
		this.windows = new TimedSegment[windowSeconds.length];
		this.interpolatedPoints = new Pair2[windowSeconds.length + 2];
		this.logger = logger;
		this.params = params;
	}

	private float logisticConfidence(TripMetrics tripMetrics) {
		// Sigmoid of the linear distance score, so a total of 0 gives 0.5.
		return (float)(1 / (1 + Math.exp(-1 * tripMetrics.getTotalDistance())));
	}
	
	/**
	 * Sentinel result with every distance at -1 and confidence PNeither. computeCorroborationInfo
	 * checks that confidence to return early.
	 */
	private TripMetrics defaultResult() {
		TripMetrics tripMetrics = new TripMetrics();
		tripMetrics.setDist0To20(-1);
		tripMetrics.setDist0To30(-1);
		tripMetrics.setDist20To40(-1);
		tripMetrics.setDist40To60(-1);
		tripMetrics.setDist60To86(-1);
		tripMetrics.setDist0To86(-1);
		tripMetrics.setLocationString("-1,-1");
		tripMetrics.setTimestamp(-1);
		tripMetrics.setConfidence(params.getPNeither());
		return tripMetrics;
	}
	
	private TripMetrics calculateDistanceTraveled(List<GpsFix> gpsTraceW) {
		// Variables
		GpsFix prev = null;
		GpsFix post = null;
		int theta = -1;
		
		// Needs at least two fixes, the first by 6 seconds and the last from 76 seconds on
		int numSamples = gpsTraceW.size();
		// Rejects traces with fewer than two fixes, a first fix later than 6 s, or a last fix
		// earlier than 76 s of elapsed time.
		if (numSamples < 2 || gpsTraceW.get(0).getElapsedMillis() > 6000L || gpsTraceW.get(numSamples - 1).getElapsedMillis() < 76000L) {
			return defaultResult();
		}
					
		for (GpsFix location : gpsTraceW) {
			// Set previous and post
			post = location;			
			// The first fix only seeds prev; segments come from each consecutive pair after it.
			if (prev == null) {
				prev = post;
			} else {
				for (int i = 0; i < windowSeconds.length; i++) {
					theta = windowSeconds[i];						
					// A pair straddles a mark when prev is before it and post is at or after it.
					// For example, prev at 18000 and post at 22000 straddle the 20 s mark.
					if ((post.getElapsedMillis() >= theta * 1000L) && (prev.getElapsedMillis() < theta * 1000L)) {
						// An exact hit stores post twice, which lets interpolatePoint return that
						// fix directly without dividing by a zero-width span.
						if (post.getElapsedMillis() == (theta * 1000L)) {
							windows[i] = new TimedSegment(post, post, theta * 1000L);
						} else {
							windows[i] = new TimedSegment(prev, post, theta * 1000L);
						}
					}
				}
				prev = post;
			}			
		}
		interpolatedPoints[0] = new Pair2<Double, Double>(gpsTraceW.get(0).getLatitude(), gpsTraceW.get(0).getLongitude());
		for (int i = 0; i < windows.length; i++) {
			interpolatedPoints[i + 1] = interpolatePoint(windows[i]);
		}
		interpolatedPoints[interpolatedPoints.length - 1] = new Pair2<Double, Double>(gpsTraceW.get(gpsTraceW.size() - 1).getLatitude(), gpsTraceW.get(gpsTraceW.size() - 1).getLongitude());

		for (int i = 0; i < interpolatedPoints.length; i++) {
			// The logger is called without a null check here and in buildResult, so it must be
			// non-null.
			logger.onEvent(true, "CCC", "calculateDistanceTraveled", "Interpolated pt " + i + ": " 
				+ interpolatedPoints[i].first + "," + interpolatedPoints[i].second + "\n");					
		}
	
		return buildResult(interpolatedPoints, gpsTraceW);
	}

	private TripMetrics buildResult(Pair2<Double, Double>[] interpolatedPoints, List<GpsFix> gpsTraceW) {
		TripMetrics tripMetrics = new TripMetrics();
		// Index 1 is the 20 s mark, 2 the 30 s mark, 3 the 40 s mark, 4 the 60 s mark and 5 the
		// last fix. The 30 s point feeds only the 0 to 30 distance.
		tripMetrics.setDist0To20(CollisionMath.haversineMeters(interpolatedPoints[0], interpolatedPoints[1]));
		tripMetrics.setDist0To30(CollisionMath.haversineMeters(interpolatedPoints[0], interpolatedPoints[2]));
		tripMetrics.setDist20To40(CollisionMath.haversineMeters(interpolatedPoints[1], interpolatedPoints[3]));
		tripMetrics.setDist40To60(CollisionMath.haversineMeters(interpolatedPoints[3], interpolatedPoints[4]));
		tripMetrics.setDist60To86(CollisionMath.haversineMeters(interpolatedPoints[4], interpolatedPoints[5]));
		tripMetrics.setDist0To86(CollisionMath.haversineMeters(interpolatedPoints[0], interpolatedPoints[5]));
		// Linear score over the four band distances, each centered by its configured mean.
		// computeCorroborationInfo may pass it through a sigmoid.
		tripMetrics.setTotalDistance(params.getTheta0()
				+ params.getTheta0To20()  * (tripMetrics.getDist0To20()  - params.getL3Mean0To20())
				+ params.getTheta20To40() * (tripMetrics.getDist20To40() - params.getL3Mean20To40())
				+ params.getTheta40To60() * (tripMetrics.getDist40To60() - params.getL3Mean40To60())
				+ params.getTheta60To86() * (tripMetrics.getDist60To86() - params.getL3Mean60To86()));
		logger.onRecord("CCC", "getInterpolatedCorroborationInfo", "d_total = " + tripMetrics.getTotalDistance());
		GpsFix lastLocation = gpsTraceW.get(gpsTraceW.size()-1);
		tripMetrics.setLocationString(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
		// Location and timestamp come from the last fix. Confidence is not set here.
		tripMetrics.setTimestamp(lastLocation.getGpsTimeReceived());
		return tripMetrics;
	}
	
	/**
	 * A pair of fixes around one mark, together with the mark's elapsed time in milliseconds.
	 */
	private class TimedSegment {
		GpsFix post;
		GpsFix prev;
		long time;

		public TimedSegment(GpsFix prev, GpsFix post, long time) {
			this.post = post;
			this.prev = prev;
			this.time = time;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Relative time = " + time + " ");
			sb.append("prev = " + prev.getLatitude() + "," + prev.getLongitude() + " ");
			sb.append("post = " + post.getLatitude() + "," + post.getLongitude());
			return sb.toString();
		}
	}
	
	/**
	 * Assumes every window was filled; a null segment throws. The fraction is the elapsed
	 * share: with prev at 18 s, post at 22 s and a 20 s boundary, it is 0.5.
	 */
	private Pair2<Double, Double> interpolatePoint(TimedSegment seg) {
		// prev sits exactly on the mark only for an exact hit, where prev and post are the same
		// fix.
		if (seg.time == seg.prev.getElapsedMillis()) {
			return new Pair2(seg.prev.getLatitude(), seg.prev.getLongitude());
		} else {
			// Latitude and longitude use the same elapsed fraction, applied linearly in degrees.
			double x = seg.prev.getLatitude() 
					+ ((seg.time - seg.prev.getElapsedMillis()) / (double) (seg.post.getElapsedMillis() - seg.prev.getElapsedMillis())) 
					* (seg.post.getLatitude() - seg.prev.getLatitude());
			double y = seg.prev.getLongitude() 
					+ ((seg.time - seg.prev.getElapsedMillis()) / (double) (seg.post.getElapsedMillis() - seg.prev.getElapsedMillis())) 
					* (seg.post.getLongitude() - seg.prev.getLongitude());
			Pair2<Double, Double> interpolatedPoint = new Pair2<Double, Double>(x, y);

			return interpolatedPoint;
		}
	}

	/**
	 * Compares cumulative distances against D1. Under D1 within 86 s gives PBothHigh, at least D1
	 * within 30 s gives PBothLow, and reaching D1 only between 30 and 86 s gives PBothInt. The
	 * result stays 0 only if every comparison is false, as with NaN distances.
	 */
	private float selectConfidence(TripMetrics result) {
		float confidence = 0.0f;
		if (result.getDist0To86() < params.getD1()) {
			confidence = params.getPBothHigh();
		} else if (result.getDist0To30() >= params.getD1()) {
			confidence = params.getPBothLow();
		} else if (result.getDist0To30() < params.getD1() && result.getDist0To86() >= params.getD1()) {
			confidence = params.getPBothInt();
		}
		return confidence;
	}
	
	public TripMetrics computeCorroborationInfo(float l1, float l2, List<GpsFix> gpsTraceW) {
		TripMetrics tripMetrics = calculateDistanceTraveled(gpsTraceW);
		
		String incrementalDistancesMessage = "Incremental distances driven from 0, 20, 40, 60, and 86 seconds: " + tripMetrics.getDist0To20() 
				+ ", " + tripMetrics.getDist20To40()
				+ ", " + tripMetrics.getDist40To60() 
				+ " and " + tripMetrics.getDist60To86();
		this.logger.onEvent(true, "CollisionTag_CCC", "NewMethod", incrementalDistancesMessage);			
		this.logger.onMessage(incrementalDistancesMessage + "\n");	
		
		String cumulativeDistancesMessage = "Cumulative distances driven within 30 and 90 seconds: " + tripMetrics.getDist0To30() 
				+ " and " + tripMetrics.getDist0To86();
		this.logger.onEvent(true, "CollisionTag_CCC", "OldMethod", cumulativeDistancesMessage);
		this.logger.onMessage(cumulativeDistancesMessage + "\n");
		
		// A defaultResult is returned as is, after its -1 distances have been logged.
		if (tripMetrics.getConfidence() == params.getPNeither())
			return tripMetrics;
		
		// The logistic score is used only when the new L3 mode is on and the product of l1 and l2
		// reaches the threshold. For example, l1 = 0.8 and l2 = 0.9 give 0.72.
		if (params.isNewL3() && (l1 * l2) >= params.getL1l2Thres()) {
			tripMetrics.setConfidence(logisticConfidence(tripMetrics));
		} else {
			tripMetrics.setConfidence(selectConfidence(tripMetrics));
		}
		return tripMetrics;
	}
	
}
