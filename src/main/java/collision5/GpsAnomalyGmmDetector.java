/*
 * Scores a trail of GPS fixes with two fixed Gaussian mixture models over the normalized speeds of
 * its first ten fixes, and turns the scores into a 0/1 anomaly flag. determineGpsAnomalyGmm gets
 * each model's log-likelihood from computeMixtureLogLikelihood and stores both as the g1 and g2
 * scores. It returns 1 when the first model's score is above config.getGmmScore1 and the second's
 * is below config.getGmmScore2. The stored scores keep the values from the last call that had at
 * least ten fixes.
 */
package collision5;

import app.sensor2.GpsFix;

import collision3.CollisionConfiguration2;

import app.callback.Logger;

import java.util.List;

public class GpsAnomalyGmmDetector {
   /**
    * Last log-likelihood under the first model. It starts at 0, and calls with fewer than ten
    * fixes leave it unchanged.
    */
   private float g1Score = 0;

   public float getG1Score() {
      return g1Score;
   }

   /**
    * Starts at 1, unlike g1Score, and keeps that value until the first call that scores.
    */
   private float g2Score = 1;

   public float getG2Score() {
      return g2Score;
   }

   /**
    * Per-dimension variances of the first model: six rows, one per component, each with ten
    * columns matched by index to the normalized speeds of fixes 0 to 9. Row i goes with row i of
    * g1Means and entry i of g1Weights.
    */
   private float[][] g1Variances = {
         {
               117.03537f,
               82.24657f,
               53.902863f,
               64.786896f,
               68.81793f,
               108.36215f,
               115.34281f,
               96.83872f,
               108.17238f,
               78.4659f },
         {
               184.15659f,
               291.81308f,
               176.19286f,
               2.9794955f,
               1.1120275f,
               2.7711544f,
               4.1367793f,
               4.1639714f,
               6.3974915f,
               8.357253f },
         {
               18.214931f,
               25.055172f,
               41.033222f,
               71.58204f,
               146.30586f,
               191.176f,
               53.433342f,
               14.56683f,
               7.5098286f,
               5.227295f },
         {
               149.58333f,
               188.51962f,
               147.53305f,
               128.46066f,
               65.79406f,
               94.11657f,
               73.00035f,
               10.372587f,
               8.921391f,
               6.6477394f },
         {
               159.9186f,
               111.742294f,
               55.380848f,
               68.817795f,
               85.79999f,
               7.6180696f,
               4.4845777f,
               4.6076007f,
               4.195311f,
               6.1943927f },
         {
               175.96295f,
               141.7798f,
               115.26246f,
               98.41447f,
               80.02654f,
               106.83199f,
               106.38286f,
               173.96321f,
               124.75978f,
               116.96262f } };
   /**
    * Variances of the second model, in the same six-by-ten layout as g1Variances, paired with
    * g2Means and g2Weights.
    */
   private float[][] g2Variances = {
         {
               13.814267f,
               10.03247f,
               8.1567745f,
               8.498965f,
               14.859118f,
               39.005524f,
               94.76083f,
               158.50592f,
               110.94982f,
               52.65f },
         {
               624.5016f,
               535.449f,
               483.93002f,
               389.4649f,
               348.2449f,
               281.00266f,
               237.6522f,
               185.62468f,
               92.66895f,
               77.018555f },
         {
               26.18672f,
               16.21846f,
               12.491354f,
               10.96025f,
               11.396072f,
               23.104252f,
               39.92303f,
               80.17656f,
               75.82025f,
               29.893536f },
         {
               81.28533f,
               64.58601f,
               61.616795f,
               70.687805f,
               77.36061f,
               75.22141f,
               59.67617f,
               26.239548f,
               6.9435706f,
               3.9773798f },
         {
               75.83305f,
               71.74485f,
               67.09583f,
               65.21751f,
               69.389786f,
               93.079704f,
               162.99362f,
               288.9101f,
               300.2698f,
               296.91418f },
         {
               26.449934f,
               21.656708f,
               16.30332f,
               15.266685f,
               22.845173f,
               47.97239f,
               109.73379f,
               157.3844f,
               170.30466f,
               90.23668f } };
   /**
    * Component means of the first model, in the same six-by-ten layout as g1Variances.
    */
   private float[][] g1Means = {
         {
               21.154709f,
               21.637064f,
               21.746475f,
               21.308641f,
               22.633448f,
               21.601395f,
               21.553885f,
               20.038237f,
               16.761442f,
               12.896234f },
         {
               30.276093f,
               30.102732f,
               14.258443f,
               1.6513056f,
               1.1000835f,
               1.4229083f,
               2.035026f,
               2.412929f,
               2.4582384f,
               2.6351147f },
         {
               3.4760234f,
               5.220909f,
               7.7593627f,
               13.960774f,
               20.68099f,
               19.694859f,
               8.2830925f,
               5.7577877f,
               4.153627f,
               3.5899303f },
         {
               28.5023f,
               30.228804f,
               34.569695f,
               34.56643f,
               32.204838f,
               20.847862f,
               9.930231f,
               3.61155f,
               2.385805f,
               2.220739f },
         {
               21.316744f,
               25.878086f,
               26.958303f,
               21.303383f,
               11.328193f,
               3.4749513f,
               2.6210928f,
               2.6399078f,
               2.4320126f,
               2.682733f },
         {
               44.568665f,
               45.32399f,
               45.546124f,
               45.009132f,
               42.589863f,
               41.13081f,
               34.172333f,
               30.613579f,
               15.469023f,
               11.272581f } };
   /**
    * Component means of the second model, in the same layout as g2Variances.
    */
   private float[][] g2Means = {
         {
               43.73989f,
               43.60638f,
               43.292442f,
               42.63967f,
               41.171146f,
               36.93567f,
               31.188627f,
               22.09721f,
               12.421124f,
               5.5723295f },
         {
               52.820488f,
               52.0994f,
               49.577377f,
               45.18669f,
               39.182117f,
               30.436602f,
               22.4972f,
               15.911299f,
               9.23876f,
               5.8994026f },
         {
               32.188164f,
               32.633175f,
               33.111206f,
               33.156624f,
               32.939087f,
               30.753939f,
               25.920912f,
               17.937422f,
               9.687228f,
               4.656383f },
         {
               34.5018f,
               33.353416f,
               31.231888f,
               27.94385f,
               23.199772f,
               16.83945f,
               10.583582f,
               5.1291485f,
               2.1776233f,
               1.3618671f },
         {
               71.4429f,
               71.510605f,
               71.57281f,
               70.717094f,
               68.37303f,
               65.355545f,
               59.00011f,
               49.889416f,
               38.488167f,
               26.611437f },
         {
               55.506744f,
               55.261494f,
               54.800945f,
               53.665085f,
               50.914616f,
               46.304474f,
               40.1019f,
               32.30393f,
               18.800076f,
               9.568061f } };

   /**
    * Mixture weights of the first model, one per component row. Each weight array sums to 1 within
    * float rounding.
    */
   private float g1Weights[] = {
         0.21963593f,
         0.10873789f,
         0.22390456f,
         0.14796785f,
         0.20969814f,
         0.09005562f };
   private float g2Weights[] = {
         0.1948176f,
         0.08065102f,
         0.1552082f,
         0.27327523f,
         0.09763524f,
         0.19841272f };

   /**
    * Returns the log of the sum over components of weight times the diagonal Gaussian density. It
    * returns negative infinity when that sum underflows to 0, and 0 when an exception is thrown,
    * so 0 also stands for a failed score.
    */
   private float computeMixtureLogLikelihood(
         final float variances[][],
         final float means[][],
         final float mixtureWeights[],
         final List<GpsFix> gpsLifetimeArray,
         final Logger debugLogger) {
      // Holds the weighted sum of the component densities in linear space; the log is taken only
      // once, after every component has been added.
      float mixtureLikelihood = 0;
      try {
         // Runs once per component row. The inner loop runs over variances[i].length, so means[i]
         // and the fix list need at least that many entries, and mixtureWeights needs one entry
         // per row.
         for (int i = 0; i < variances.length; ++i) {
            float exponent = 0;
            // The -D/2·log(2π) term of a D-dimensional Gaussian log-density, with D fixed at 10
            // (about -9.19), matching the ten columns of the model arrays.
            final float logRootTwoPI = (float) (Math.log(2.0 * Math.PI) * -0.5 * 10);
            exponent = logRootTwoPI;

            // Sum over D dimension
            for (int j = 0; j < variances[i].length; ++j) {
               // Each dimension subtracts half its log-variance and half the squared deviation
               // divided by the variance. For example, a speed of 30 against a mean of 20 and a
               // variance of 50 subtracts 0.5·ln 50 ≈ 1.96 and 0.5·100/50 = 1.
               exponent = (float) (exponent - Math.log(variances[i][j]) * 0.5);
               final float meanSubtracted = gpsLifetimeArray.get(j).getNormalizedSpeed() - means[i][j];
               exponent -= Math.pow(meanSubtracted, 2) / variances[i][j] * 0.5;
            }

            // The log-density is exponentiated so components can be added. A very negative
            // exponent gives 0 here, which is how the sum can end up at 0.
            final double pdf = Math.exp(exponent);
            mixtureLikelihood += mixtureWeights[i] * pdf;
         }

         if (mixtureLikelihood == 0) {
            return Float.NEGATIVE_INFINITY;
         }
         final double logl = Math.log(mixtureLikelihood);
         return (float) logl;
      }
      catch (final Exception e) {
         if (debugLogger != null) {
            debugLogger.onRecord("CollisionTag C_GAGMM", "evaluateGmmScore", "Exception = " + e.getLocalizedMessage());
         }
         return 0;
      }
   }

   public float determineGpsAnomalyGmm(
         final List<GpsFix> gpsLifetimeArray,
         final CollisionConfiguration2 config,
         final Logger debugLogger
   ) {
      // A null list or one with fewer than ten fixes returns 0 before scoring and leaves both
      // stored scores as they were. Only fixes 0 to 9 are read, so a longer list is scored on its
      // first ten fixes.
      if (gpsLifetimeArray == null
            || gpsLifetimeArray.size() == 0
            || gpsLifetimeArray.size() < 10) {
         return 0;
      }
      final float gmmScore1 = computeMixtureLogLikelihood(g1Variances,
            g1Means,
            g1Weights,
            gpsLifetimeArray,
            debugLogger);
      final float gmmScore2 = computeMixtureLogLikelihood(g2Variances,
            g2Means,
            g2Weights,
            gpsLifetimeArray,
            debugLogger);

      if (debugLogger != null) {
         debugLogger.onRecord("CollisionTag C_GAGMM",
               "determineGpsAnomalyGmm",
               "g1Score = " + gmmScore1 + "" + "g2Score = " + gmmScore2);
      }

      this.g1Score = gmmScore1;
      this.g2Score = gmmScore2;

      // A score equal to either threshold gives 0. A g2 score of negative infinity passes the
      // second test, while a g1 score of negative infinity fails the first.
      return gmmScore1 > config.getGmmScore1() && gmmScore2 < config.getGmmScore2() ? 1 : 0;
   }
}
