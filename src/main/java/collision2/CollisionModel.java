/*
 * Builds a collision feature vector from an acceleration window and a polling buffer, then scores
 * it with logistic regression. buildFeatureVector computes three values: the spread of magnitudes
 * in the window, the magnitude of a complex sum over five samples, and the largest distance of a
 * window sample from the buffer's per-axis median. It packages them with the location's start time
 * and speed. computeCollisionProbability reads the features back by name, normalizes them against
 * configured means and returns a sigmoid of their weighted sum. computePhaseMagnitude pads the
 * caller's list in place, so the call order in buildFeatureVector decides which steps see the
 * padded list.
 */
package collision2;

import app.sensor2.MagnitudeReading;
import model.CollisionFeatures;
import model.Location2;
import collision3.CollisionConfiguration2;
import config.AppConfig;

import java.util.Arrays;
import java.util.List;

public class CollisionModel {

	/**
	 * Features are read by enum name and unboxed, so each key must exist in the map.
	 */
	public static float computeCollisionProbability(CollisionFeatures cf, CollisionConfiguration2 params) {
		// 1. Extract features
		float z1 = cf.getFeatures().get(AppConfig.FeatureName.Z1.name());
		float z2 = cf.getFeatures().get(AppConfig.FeatureName.Z2.name());
		float z3 = cf.getFeatures().get(AppConfig.FeatureName.Z3.name());
		float z5 = cf.getFeatures().get(AppConfig.FeatureName.Z5.name());
		float z4 = cf.getFeatures().get(AppConfig.FeatureName.Z4.name());

		// 2. Normalize features
		z1 = (float)((z1 - params.getL1Mu1() * 9.806650161743164) / 9.806650161743164);
		// The first three features and Z5 are converted to units of g (9.80665) before their
		// configured means are subtracted, so those means are in g. For example, z1 = 19.6133 with
		// mean 1 becomes 1.0.
		z2 = (float)((z2 - params.getL1Mu2() * 9.806650161743164) / 9.806650161743164);
		z3 = (float)((z3 - params.getL1mu3() * 9.806650161743164) / 9.806650161743164);
		z5 = (float)((z5 - params.getL1Mu5() * 9.806650161743164) / 9.806650161743164);
		
		// Z4 is centered by its mean without the g scaling.
		z4 = (float) (z4 - (float)(params.getL1Mu4()));
				
		// 3. Compute beta_0 * z_0 + ... + beta_5 * z_5
		float s1 = (float)(params.getBeta0()
					 + params.getBeta1() * z1
					 + params.getBeta2() * z2
					 + params.getBeta3() * z3
					 + params.getBeta4() * z4
					 + params.getBeta5() * z5);
		
		// 4. Apply Logistic regression formula
		float collisionProb = (float)(1f / (1f + Math.exp(-1 * s1)));

		return collisionProb;
	}
	
	/**
	 * Largest distance of a window sample from the per-axis median of the polling buffer.
	 */
	private static float maxDistanceFromCentroid(SampleBuffer<MagnitudeReading> pollingBufferSamples, List<MagnitudeReading> accelSamplesInWindows) {
		// Each axis gets its own array and is sorted independently, so the three medians need not
		// come from the same sample.
		float[] arrayX = new float[pollingBufferSamples.size()];
		float[] arrayY = new float[pollingBufferSamples.size()];
		float[] arrayZ = new float[pollingBufferSamples.size()];

		for (int i = 0; i < pollingBufferSamples.size(); i++) {
			arrayX[i] = pollingBufferSamples.get(i).getX();
			arrayY[i] = pollingBufferSamples.get(i).getY();
			arrayZ[i] = pollingBufferSamples.get(i).getZ();
		}

		Arrays.sort(arrayX);
		Arrays.sort(arrayY);
		Arrays.sort(arrayZ);

		float medianX = median(arrayX);
		float medianY = median(arrayY);
		float medianZ = median(arrayZ);

		float maxDistance = 0f;
		// An empty window returns 0. Example: medians (0, 0, 9.8) and a sample (3, 4, 9.8) give a
		// distance of 5.
		for (MagnitudeReading sample : accelSamplesInWindows) {
			float distance = (float) Math.sqrt((sample.getX() - medianX) * (sample.getX() - medianX)
											 + (sample.getY() - medianY) * (sample.getY() - medianY)
											 + (sample.getZ() - medianZ) * (sample.getZ() - medianZ));
			if (distance > maxDistance) {
				maxDistance = distance;
			}
		}
		return maxDistance;
	}

	private static float computePhaseMagnitude(List<MagnitudeReading> accelSamplesInWindows) {
		// x(t)
		int M = accelSamplesInWindows.size();
		// Exactly five samples are used, so a longer window contributes only its first five.
		int N = 5;
		
		Complex xt = new Complex(0, 0);
		// Pad with the last sample up to N samples
		if(M < N) {
			int diff = N - M;
			if(diff > 0) {
				int i = 0;
				while(i++ < diff){
					accelSamplesInWindows.add(accelSamplesInWindows.get(M-1));															
				}
			}
		}		
		for (int n = 0; n < N; n++) {
			float accelNorm = accelSamplesInWindows.get(n).getMagnitude();
			Complex c = new Complex(0, (float) (-1 * ((0 * n * 2 * Math.PI) / N)));						
			Complex x = c.exponential().scale(accelNorm);
			xt = x.add(xt);
		}		
		return (float) xt.magnitude();
	}

	private static float median(float[] m) {
		float result;
		// Expects sorted input. An even length averages the two middle values, so [1, 2, 3, 4]
		// gives 2.5. An odd length takes the middle value.
		if (m.length % 2 == 0) {
			result = (m[m.length / 2] + m[m.length / 2 - 1]) / 2;
		} else {
			result = m[(int) (m.length / 2)];
		}
		return result;
	}

	public static CollisionFeatures buildFeatureVector(List<MagnitudeReading> accelSamplesInWindows,	SampleBuffer<MagnitudeReading> pollingBufferSamples, Location2 loc) {
		// The spread is computed before computePhaseMagnitude pads the list, so it sees only the
		// real window. The distance step runs after the padding, but repeated copies of the last
		// sample cannot change a maximum.
		float stdDev = computeSpeedStdDev(accelSamplesInWindows);
		float magnitude = computePhaseMagnitude(accelSamplesInWindows);
		float maxDistance = maxDistanceFromCentroid(pollingBufferSamples, accelSamplesInWindows);
		// When the window had fewer than five readings, the list passed on is the padded one.
		CollisionFeatures cf = new CollisionFeatures(loc.getEventStartTime(), stdDev, magnitude, loc.getEventSpeed(), maxDistance, accelSamplesInWindows);
		return cf;
	}

	private static float computeSpeedStdDev(List<MagnitudeReading> accelSamplesInWindows) {
		float stdDev = 0.00000f;
		float sum = 0f;
		for(MagnitudeReading reading : accelSamplesInWindows){
			sum += reading.getMagnitude();
		}
		// Population standard deviation, dividing by n. Magnitudes [1, 3] give mean 2, variance 1
		// and result 1. An empty list gives a NaN mean, but the loop then runs zero times, so 0 is
		// returned.
		float mean = sum / accelSamplesInWindows.size();		
		for (MagnitudeReading reading : accelSamplesInWindows) {
			stdDev += Math.pow(reading.getMagnitude() - mean, 2) / accelSamplesInWindows.size();
		}
		return (float) Math.sqrt(stdDev);
	}
}
