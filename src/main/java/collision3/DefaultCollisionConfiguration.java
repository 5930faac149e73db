/*
 * Supplies default tuning values for CollisionConfiguration2 as protected fields with literal
 * initial values, and each getter returns its field unchanged. Four switches are stored as ints
 * and turned into booleans by comparing with 1. The country and time-zone name are computed from a
 * locale taken from AppConfig when an instance is built, and the fallback switch is a constant
 * false. The fields are protected and not final, so a subclass or a class in the same package can
 * reassign them, and later getter calls see the new values. toString writes out the field values.
 */
package collision3;

import config.AppConfig;

import java.util.Locale;
import java.util.TimeZone;

public class DefaultCollisionConfiguration implements CollisionConfiguration2 {
  /**
   * Copied from the static AppConfig.locale when the object is constructed, so a later
   * reassignment of AppConfig.locale does not reach an existing instance. Both getCountry and
   * getTimeZoneName read it, and toString leaves it out.
   */
  protected Locale locale = AppConfig.locale;
  /**
   * Both delays are floats. The int literal 5 below is widened, so getDelayAfterMemsEvent returns
   * 5.0.
   */
  protected float delayBeforeMemsEvent = 4.5f;
  protected float delayAfterMemsEvent = 5;
  /**
   * Defaults put the minimum at 25, below the maximum of 120. Nothing in this class enforces that
   * order if either is reassigned.
   */
  protected float minSpeedStartMemsEvent = 25;
  protected float maxSpeedStartMemsEvent = 120;
  /**
   * A double, unlike its neighbours, and getMemsWindowDuration returns it as a double.
   */
  protected double memsWindowDuration = 0.2;
  protected int minPointsInMemsWindow = 4;
  protected float percentageOfPointsAboveThreshold = 50;
  protected float accelerationMagnitudeThreshold = 1.7f;

  /**
   * Declared double but initialised from float literals, so the stored values are the float
   * approximations widened to double rather than the exact decimals written. getBeta0Old and
   * getBeta1Old return them as double.
   */
  protected double beta0Old = -4.84f;
  protected double beta1Old = 2.364f;

  /**
   * Four gamma values, each read through the getter carrying its suffix, such as gammaV through
   * getGammaV. Only gammaP is positive by default.
   */
  protected float gamma0 = -0.965f;
  protected float gammaV = -0.115f;
  protected float gammaA = -0.995f;
  protected float gammaP = 0.5f;

  protected float l2NoGps = 0.5f;

  /**
   * The only double in this block. getD1 returns it as double, so the literal 50 is held as 50.0.
   */
  protected double d1 = 50;
  /**
   * The defaults 0.05, 0.2 and 0.95 ascend in that order, but no code here keeps that order if
   * they are changed.
   */
  protected float pBothLow = 0.05f;
  protected float pBothInt = 0.2f;
  protected float pBothHigh = 0.95f;

  protected float pNeither = 0.5f;
  protected float limitAnomaly = 2;
  protected float alphaAnomaly = 0.0091f;

  protected float pAccelAnomaly = 0.35f;
  /**
   * Switch held as an int. isAccelMax reports true only when it equals exactly 1, so 0, 2 or -1
   * all read as false. The same rule applies to ifNewL3, ifNewL1, ifEnsemble and ifGpsGmm.
   */
  protected int ifAccelMax = 1;

  protected float pRollerCoaster = 0.5f;
  protected float pSki = 0.5f;
  protected float lTotThreshold = 1.0f;

  /**
   * Read by isNewL3 through the same equals-1 test, so the default 1 gives true.
   */
  protected int ifNewL3 = 1;
  protected float l1l2Thres = 0.79f;
  protected float pNewL3Thres = 0.4f;
  protected float pNewL3Fail = 0.4f;

  /**
   * theta0 stands alone. The four range thetas below share their suffixes 0To20, 20To40, 40To60
   * and 60To86 with the four l3Mean fields, and each field has a getter with the matching suffix.
   */
  protected float theta0 = -0.142f;

  protected float theta0To20 = -0.016f;
  protected float theta20To40 = -0.0096f;
  protected float theta40To60 = -0.00534f;
  protected float theta60To86 = -0.0073f;

  //L3 mean values
  protected float l3Mean0To20 = 19.59f;
  protected float l3Mean20To40 = 10.607f;
  protected float l3Mean40To60 = 6.77f;
  protected float l3Mean60To86 = 9.54f;

  protected float alphaAnomalyGps = 0.05f;
  protected float anomalyRatioGps = 4.0f;
  protected int anomalyCountGps = 1;
  protected float pGpsAnomaly = 0.45f;

  //new l1
  protected int ifNewL1 = 1;
  /**
   * ifNewL1 above is read by isNewL1 with the equals-1 test. These three floats are plain values
   * returned by their getters.
   */
  protected float pNewL1Fail = 0.3f;
  protected float l1Thres = 0.75f;
  protected float l1ThresNew = 0.357f;

  /**
   * Six float coefficients numbered 0 to 5. They are separate from beta0Old and beta1Old above,
   * which are doubles with their own getters.
   */
  protected float beta0 = -0.106f;
  protected float beta1 = 0.0072f;
  protected float beta2 = -0.0811f;
  protected float beta3 = 0.0208f;
  protected float beta4 = 0.0272f;
  protected float beta5 = 0.1535f;

  /**
   * Five values numbered 1 to 5. The getter for l1mu3 is getL1mu3, while the other four use the
   * getL1MuN spelling.
   */
  protected float l1mu1 = 4.126f;
  protected float l1mu2 = 1.546f;
  protected float l1mu3 = 4.263f;
  protected float l1mu4 = 34.876f;
  protected float l1mu5 = 5.798f;

  protected int rcWindows = 10;

  //collision suppression
  protected float collSuppressionTime = 4;
  /**
   * Suppression time and speed are floats set by int literals, so they read back as 4.0 and 35.0.
   */
  protected float collSuppressionSpeed = 35;
  protected float pCollSuppression = 0.25f;

  //ensemble theta
  protected int ifEnsemble = 1;
  /**
   * ifEnsemble above is read by isEnsemble with the equals-1 test. These three floats are
   * independent of it and are returned as they stand.
   */
  protected float pEnsembleThreshold = 0.75f;
  protected float ensembleCutOff = 0.2f;
  protected float pEnsembleFail = 0.55f;
  /**
   * Eleven ensemble coefficients numbered 0 to 10, against ten ensemble means below numbered 1 to
   * 10, so theta0 has no mean with the same number.
   */
  protected float ensembleTheta0 = -0.915f;
  protected float ensembleTheta1 = -0.0535f;
  protected float ensembleTheta2 = 0.0074f;
  protected float ensembleTheta3 = 0.0593f;
  protected float ensembleTheta4 = 0.194f;
  protected float ensembleTheta5 = 0.046f;
  protected float ensembleTheta6 = -0.00044f;
  protected float ensembleTheta7 = -0.0297f;
  protected float ensembleTheta8 = -0.00701f;
  protected float ensembleTheta9 = 0.00224f;
  protected float ensembleTheta10 = -0.0289f;

  //ensemble mean
  protected float ensembleMean1 = 4.08f;
  /**
   * ensembleMean6 is the only negative mean, and ensembleMean5 is the largest at 38.72.
   */
  protected float ensembleMean2 = 1.718f;
  protected float ensembleMean3 = 4.41f;
  protected float ensembleMean4 = 6.125f;
  protected float ensembleMean5 = 38.72f;
  protected float ensembleMean6 = -10.89f;
  protected float ensembleMean7 = 11.49f;
  protected float ensembleMean8 = 6.25f;
  protected float ensembleMean9 = 5.43f;
  protected float ensembleMean10 = 6.49f;

  //gps logic
  protected int gpsSpeed25Cnt = 10;
  /**
   * Three int lengths, 30, 25 and 10 by default, each with its own getter. gpsSpeed25Cnt above is
   * also an int count.
   */
  protected int gpsLength1 = 30;
  protected int gpsLength2 = 25;
  protected int gpsLength3 = 10;
  protected float gpsHaversineSpeedDiff = 20;
  /**
   * The two ratios 0.5 and 0.3 are floats, as is the speed difference above.
   */
  protected float gpsSpeedLengthRatio1 = 0.5f;
  protected float gpsSpeedLengthRatio2 = 0.3f;

  //gps gmm logic
  protected int ifGpsGmm = 1;
  /**
   * Both scores are negative, with gmmScore1 at -80 below gmmScore2 at -44. ifGpsGmm above is read
   * by isGpsGmm with the equals-1 test.
   */
  protected float gmmScore1 = -80;
  protected float gmmScore2 = -44;

  //altitude change
  protected float altChange = -25;

  //ski trip
  protected float skiTripDist1 = 4415.667f;
  /**
   * skiTripDist1 carries a fractional literal, while skiTripDist2 is the int 879 widened to float.
   * maxAlt is positive, and maxAltChange, like altChange above, is negative.
   */
  protected float skiTripDist2 = 879;
  protected float maxAlt = 108;
  protected float maxAltChange = -20;
  protected float skiL2Thres = 0.5f;
  /**
   * Energy values 413 and 4579, with the lower one in skiEnergy1.
   */
  protected float skiEnergy1 = 413f;
  protected float skiEnergy2 = 4579f;
  /**
   * Every plain getter from here on returns its field as it stands when called, with no check,
   * copy or conversion.
   */
  @Override
  public float getEnsembleTheta3() {
    return ensembleTheta3;
  }

  @Override
  public float getL1Mu1() {
    return l1mu1;
  }

  @Override
  public float getTheta0To20() {
    return theta0To20;
  }

  @Override
  public float getBeta3() {
    return beta3;
  }

  /**
   * Compares ifGpsGmm with 1. The default of 1 gives true, and setting the field to 0 gives false.
   */
  @Override
  public boolean isGpsGmm() {
    return ifGpsGmm == 1;
  }

  @Override
  public float getBeta4() {
    return beta4;
  }

  @Override
  public float getPEnsembleThreshold() {
    return pEnsembleThreshold;
  }

  @Override
  public int getAnomalyCountGps() {
    return anomalyCountGps;
  }

  @Override
  public float getMaxAltChange() {
    return maxAltChange;
  }

  /**
   * Same equals-1 test on ifEnsemble. Any value other than 1 turns the switch off.
   */
  @Override
  public boolean isEnsemble() {
    return ifEnsemble == 1;
  }

  @Override
  public float getPRollerCoaster() {
    return pRollerCoaster;
  }

  @Override
  public float getPNewL3Thres() {
    return pNewL3Thres;
  }

  @Override
  public float getPNewL1Fail() {
    return pNewL1Fail;
  }

  @Override
  public float getL1Mu2() {
    return l1mu2;
  }

  @Override
  public float getEnsembleTheta5() {
    return ensembleTheta5;
  }

  @Override
  public float getSkiL2Thres() {
    return skiL2Thres;
  }

  @Override
  public float getGammaV() {
    return gammaV;
  }

  @Override
  public float getDelayBeforeMemsEvent() {
    return delayBeforeMemsEvent;
  }

  @Override
  public double getMemsWindowDuration() {
    return memsWindowDuration;
  }

  @Override
  public int getGpsSpeed25Cnt() {
    return gpsSpeed25Cnt;
  }

  @Override
  public int getGpsLength2() {
    return gpsLength2;
  }

  @Override
  public float getGmmScore1() {
    return gmmScore1;
  }

  @Override
  public float getAlphaAnomaly() {
    return alphaAnomaly;
  }

  @Override
  public float getL2NoGps() {
    return l2NoGps;
  }

  @Override
  public int getMinPointsInMemsWindow() {
    return minPointsInMemsWindow;
  }

  @Override
  public float getPSki() {
    return pSki;
  }

  @Override
  public float getLimitAnomaly() {
    return limitAnomaly;
  }

  @Override
  public float getL1ThresNew() {
    return l1ThresNew;
  }

  @Override
  public float getL1Thres() {
    return l1Thres;
  }

  @Override
  public float getPNeither() {
    return pNeither;
  }

  @Override
  public float getSkiTripDist1() {
    return skiTripDist1;
  }

  @Override
  public float getEnsembleMean2() {
    return ensembleMean2;
  }

  @Override
  public float getEnsembleTheta2() {
    return ensembleTheta2;
  }

  @Override
  public float getDelayAfterMemsEvent() {
    return delayAfterMemsEvent;
  }

  @Override
  public float getEnsembleTheta1() {
    return ensembleTheta1;
  }

  @Override
  public float getL1l2Thres() {
    return l1l2Thres;
  }

  @Override
  public float getAltChange() {
    return altChange;
  }

  @Override
  public float getPCollSuppression() {
    return pCollSuppression;
  }

  @Override
  public double getD1() {
    return d1;
  }

  @Override
  public float getEnsembleTheta6() {
    return ensembleTheta6;
  }

  @Override
  public float getPAccelAnomaly() {
    return pAccelAnomaly;
  }

  /**
   * Reads the country part of the locale captured at construction, not the current
   * AppConfig.locale.
   */
  @Override
  public String getCountry() {
    return locale.getCountry();
  }

  @Override
  public float getPEnsembleFail() {
    return pEnsembleFail;
  }

  @Override
  public float getL3Mean0To20() {
    return l3Mean0To20;
  }

  @Override
  public float getMaxSpeedStartMemsEvent() {
    return maxSpeedStartMemsEvent;
  }

  @Override
  public float getCollSuppressionTime() {
    return collSuppressionTime;
  }

  @Override
  public float getBeta5() {
    return beta5;
  }

  @Override
  public float getCollSuppressionSpeed() {
    return collSuppressionSpeed;
  }

  /**
   * Always describes the UTC zone, never the device's own zone. Only the language of the name
   * follows the stored locale. TimeZone.getDisplayName(Locale) returns the long standard-time
   * form, and the zone is looked up again on each call.
   */
  @Override
  public String getTimeZoneName() {
    return TimeZone.getTimeZone("UTC").getDisplayName(locale);
  }

  @Override
  public float getL1Mu4() {
    return l1mu4;
  }

  @Override
  public float getEnsembleMean3() {
    return ensembleMean3;
  }

  @Override
  public float getEnsembleMean10() {
    return ensembleMean10;
  }

  /**
   * Compares ifNewL1 with 1, like the other switch getters.
   */
  @Override
  public boolean isNewL1() {
    return ifNewL1 == 1;
  }

  @Override
  public float getPBothHigh() {
    return pBothHigh;
  }

  /**
   * Returns the double field as is, which holds the float literal widened when the field was
   * initialised.
   */
  @Override
  public double getBeta0Old() {
    return beta0Old;
  }

  @Override
  public int getGpsLength3() {
    return gpsLength3;
  }

  @Override
  public float getL1Mu5() {
    return l1mu5;
  }

  @Override
  public float getEnsembleTheta8() {
    return ensembleTheta8;
  }

  @Override
  public float getGammaA() {
    return gammaA;
  }

  @Override
  public float getSkiEnergy2() {
    return skiEnergy2;
  }

  @Override
  public int getRcWindows() {
    return rcWindows;
  }

  @Override
  public float getGamma0() {
    return gamma0;
  }

  @Override
  public float getEnsembleTheta0() {
    return ensembleTheta0;
  }

  @Override
  public float getEnsembleTheta9() {
    return ensembleTheta9;
  }

  @Override
  public float getL3Mean20To40() {
    return l3Mean20To40;
  }

  @Override
  public float getGpsSpeedLengthRatio1() {
    return gpsSpeedLengthRatio1;
  }

  @Override
  public float getEnsembleTheta10() {
    return ensembleTheta10;
  }

  @Override
  public float getAlphaAnomalyGps() {
    return alphaAnomalyGps;
  }

  @Override
  public float getBeta0() {
    return beta0;
  }

  @Override
  public float getEnsembleMean8() {
    return ensembleMean8;
  }

  @Override
  public float getEnsembleMean1() {
    return ensembleMean1;
  }

  @Override
  public float getPBothLow() {
    return pBothLow;
  }

  @Override
  public float getEnsembleMean9() {
    return ensembleMean9;
  }

  @Override
  public float getGmmScore2() {
    return gmmScore2;
  }

  @Override
  public int getGpsLength1() {
    return gpsLength1;
  }

  /**
   * Compares ifAccelMax with 1. The default of 1 gives true.
   */
  @Override
  public boolean isAccelMax() {
    return ifAccelMax == 1;
  }

  @Override
  public float getEnsembleMean4() {
    return ensembleMean4;
  }

  @Override
  public float getBeta2() {
    return beta2;
  }

  @Override
  public float getL1mu3() {
    return l1mu3;
  }

  @Override
  public float getSkiTripDist2() {
    return skiTripDist2;
  }

  @Override
  public float getPNewL3Fail() {
    return pNewL3Fail;
  }

  @Override
  public float getMinSpeedStartMemsEvent() {
    return minSpeedStartMemsEvent;
  }

  @Override
  public float getEnsembleMean6() {
    return ensembleMean6;
  }

  @Override
  public float getSkiEnergy1() {
    return skiEnergy1;
  }

  @Override
  public float getGpsHaversineSpeedDiff() {
    return gpsHaversineSpeedDiff;
  }

  @Override
  public float getGpsSpeedLengthRatio2() {
    return gpsSpeedLengthRatio2;
  }

  @Override
  public float getPercentageOfPointsAboveThreshold() {
    return percentageOfPointsAboveThreshold;
  }

  /**
   * Compares ifNewL3 with 1. The default of 1 gives true.
   */
  @Override
  public boolean isNewL3() {
    return ifNewL3 == 1;
  }

  @Override
  public float getL3Mean40To60() {
    return l3Mean40To60;
  }

  @Override
  public float getPBothInt() {
    return pBothInt;
  }

  @Override
  public float getEnsembleCutOff() {
    return ensembleCutOff;
  }

  @Override
  public float getEnsembleMean5() {
    return ensembleMean5;
  }

  /**
   * Constant false with no backing field, so reassigning fields cannot turn it on, and toString
   * does not list it. Only an overriding subclass could change the result.
   */
  @Override
  public boolean isFallbackEnabled() {
    return false;
  }

  @Override
  public float getGammaP() {
    return gammaP;
  }

  @Override
  public float getAnomalyRatioGps() {
    return anomalyRatioGps;
  }

  @Override
  public float getAccelerationMagnitudeThreshold() {
    return accelerationMagnitudeThreshold;
  }

  @Override
  public float getBeta1() {
    return beta1;
  }

  @Override
  public float getL3Mean60To86() {
    return l3Mean60To86;
  }

  @Override
  public float getPGpsAnomaly() {
    return pGpsAnomaly;
  }

  @Override
  public float getTheta20To40() {
    return theta20To40;
  }

  @Override
  public float getTheta40To60() {
    return theta40To60;
  }

  @Override
  public float getTheta60To86() {
    return theta60To86;
  }

  @Override
  public float getMaxAlt() {
    return maxAlt;
  }

  @Override
  public float getEnsembleTheta7() {
    return ensembleTheta7;
  }

  @Override
  public float getTheta0() {
    return theta0;
  }

  @Override
  public double getBeta1Old() {
    return beta1Old;
  }

  @Override
  public float getEnsembleTheta4() {
    return ensembleTheta4;
  }

  @Override
  public float getEnsembleMean7() {
    return ensembleMean7;
  }

  /**
   * Lists every field except locale, showing int switches as their raw numbers rather than as
   * booleans. The string ends with a newline, so printing it or concatenating it adds a line break
   * after the closing brace.
   */
  @Override
  public String toString() {
    return "DefaultCollisionConfiguration{" +
            "delayBeforeMemsEvent=" + delayBeforeMemsEvent +
            ", delayAfterMemsEvent=" + delayAfterMemsEvent +
            ", minSpeedStartMemsEvent=" + minSpeedStartMemsEvent +
            ", maxSpeedStartMemsEvent=" + maxSpeedStartMemsEvent +
            ", memsWindowDuration=" + memsWindowDuration +
            ", minPointsInMemsWindow=" + minPointsInMemsWindow +
            ", percentageOfPointsAboveThreshold=" + percentageOfPointsAboveThreshold +
            ", accelerationMagnitudeThreshold=" + accelerationMagnitudeThreshold +
            ", beta0Old=" + beta0Old +
            ", beta1Old=" + beta1Old +
            ", gamma0=" + gamma0 +
            ", gammaV=" + gammaV +
            ", gammaA=" + gammaA +
            ", gammaP=" + gammaP +
            ", l2NoGps=" + l2NoGps +
            ", d1=" + d1 +
            ", pBothLow=" + pBothLow +
            ", pBothInt=" + pBothInt +
            ", pBothHigh=" + pBothHigh +
            ", pNeither=" + pNeither +
            ", limitAnomaly=" + limitAnomaly +
            ", alphaAnomaly=" + alphaAnomaly +
            ", pAccelAnomaly=" + pAccelAnomaly +
            ", ifAccelMax=" + ifAccelMax +
            ", pRollerCoaster=" + pRollerCoaster +
            ", pSki=" + pSki +
            ", lTotThreshold=" + lTotThreshold +
            ", ifNewL3=" + ifNewL3 +
            ", l1l2Thres=" + l1l2Thres +
            ", pNewL3Thres=" + pNewL3Thres +
            ", pNewL3Fail=" + pNewL3Fail +
            ", theta0=" + theta0 +
            ", theta0To20=" + theta0To20 +
            ", theta20To40=" + theta20To40 +
            ", theta40To60=" + theta40To60 +
            ", theta60To86=" + theta60To86 +
            ", l3Mean0To20=" + l3Mean0To20 +
            ", l3Mean20To40=" + l3Mean20To40 +
            ", l3Mean40To60=" + l3Mean40To60 +
            ", l3Mean60To86=" + l3Mean60To86 +
            ", alphaAnomalyGps=" + alphaAnomalyGps +
            ", anomalyRatioGps=" + anomalyRatioGps +
            ", anomalyCountGps=" + anomalyCountGps +
            ", pGpsAnomaly=" + pGpsAnomaly +
            ", ifNewL1=" + ifNewL1 +
            ", pNewL1Fail=" + pNewL1Fail +
            ", l1Thres=" + l1Thres +
            ", l1ThresNew=" + l1ThresNew +
            ", beta0=" + beta0 +
            ", beta1=" + beta1 +
            ", beta2=" + beta2 +
            ", beta3 =" + beta3 +
            ", beta4=" + beta4 +
            ", beta5=" + beta5 +
            ", l1mu1=" + l1mu1 +
            ", l1mu2=" + l1mu2 +
            ", l1mu3=" + l1mu3 +
            ", l1mu4=" + l1mu4 +
            ", l1mu5=" + l1mu5 +
            ", rcWindows=" + rcWindows +
            ", collSuppressionTime=" + collSuppressionTime +
            ", collSuppressionSpeed=" + collSuppressionSpeed +
            ", pCollSuppression=" + pCollSuppression +
            ", ifEnsemble=" + ifEnsemble +
            ", pEnsembleThreshold=" + pEnsembleThreshold +
            ", ensembleCutOff=" + ensembleCutOff +
            ", pEnsembleFail=" + pEnsembleFail +
            ", ensembleTheta0=" + ensembleTheta0 +
            ", ensembleTheta1=" + ensembleTheta1 +
            ", ensembleTheta2=" + ensembleTheta2 +
            ", ensembleTheta3=" + ensembleTheta3 +
            ", ensembleTheta4=" + ensembleTheta4 +
            ", ensembleTheta5=" + ensembleTheta5 +
            ", ensembleTheta6=" + ensembleTheta6 +
            ", ensembleTheta7=" + ensembleTheta7 +
            ", ensembleTheta8=" + ensembleTheta8 +
            ", ensembleTheta9=" + ensembleTheta9 +
            ", ensembleTheta10=" + ensembleTheta10 +
            ", ensembleMean1=" + ensembleMean1 +
            ", ensembleMean2=" + ensembleMean2 +
            ", ensembleMean3=" + ensembleMean3 +
            ", ensembleMean4=" + ensembleMean4 +
            ", ensembleMean5=" + ensembleMean5 +
            ", ensembleMean6=" + ensembleMean6 +
            ", ensembleMean7=" + ensembleMean7 +
            ", ensembleMean8=" + ensembleMean8 +
            ", ensembleMean9=" + ensembleMean9 +
            ", ensembleMean10=" + ensembleMean10 +
            ", gpsSpeed25Cnt=" + gpsSpeed25Cnt +
            ", gpsLength1=" + gpsLength1 +
            ", gpsLength2=" + gpsLength2 +
            ", gpsLength3=" + gpsLength3 +
            ", gpsHaversineSpeedDiff=" + gpsHaversineSpeedDiff +
            ", gpsSpeedLengthRatio1=" + gpsSpeedLengthRatio1 +
            ", gpsSpeedLengthRatio2=" + gpsSpeedLengthRatio2 +
            ", ifGpsGmm=" + ifGpsGmm +
            ", gmmScore1=" + gmmScore1 +
            ", gmmScore2=" + gmmScore2 +
            ", altChange=" + altChange +
            ", skiTripDist1=" + skiTripDist1 +
            ", skiTripDist2=" + skiTripDist2 +
            ", maxAlt=" + maxAlt +
            ", maxAltChange=" + maxAltChange +
            ", skiL2Thres=" + skiL2Thres +
            ", skiEnergy1=" + skiEnergy1 +
            ", skiEnergy2=" + skiEnergy2 +
            '}' +"\n";
  }
}
