/*
 * Read-only set of tuning values for a collision detection routine: thresholds, probabilities,
 * model coefficients, means, window settings, int counts and feature switches, each exposed by a
 * getter with no setters. Callers hold it by this type, and DefaultCollisionConfiguration supplies
 * one set of defaults. Most values come back as float, a few as double, and the boolean is-methods
 * report switches.
 */
package collision3;

public interface CollisionConfiguration2 {
  float getEnsembleTheta3();

  float getL1Mu1();

  float getTheta0To20();

  float getBeta3();

  boolean isGpsGmm();

  float getBeta4();

  float getPEnsembleThreshold();

  int getAnomalyCountGps();

  float getMaxAltChange();

  boolean isEnsemble();

  float getPRollerCoaster();

  float getPNewL3Thres();

  float getPNewL1Fail();

  float getL1Mu2();

  float getEnsembleTheta5();

  float getSkiL2Thres();

  float getGammaV();

  float getDelayBeforeMemsEvent();

  /**
   * One of four getters typed double rather than float, along with getD1, getBeta0Old and
   * getBeta1Old, so implementations must keep that return type.
   */
  double getMemsWindowDuration();

  int getGpsSpeed25Cnt();

  int getGpsLength2();

  float getGmmScore1();

  float getAlphaAnomaly();

  float getL2NoGps();

  int getMinPointsInMemsWindow();

  float getPSki();

  float getLimitAnomaly();

  float getL1ThresNew();

  float getL1Thres();

  float getPNeither();

  float getSkiTripDist1();

  float getEnsembleMean2();

  float getEnsembleTheta2();

  float getDelayAfterMemsEvent();

  float getEnsembleTheta1();

  float getL1l2Thres();

  float getAltChange();

  float getPCollSuppression();

  double getD1();

  float getEnsembleTheta6();

  float getPAccelAnomaly();

  String getCountry();

  float getPEnsembleFail();

  float getL3Mean0To20();

  float getMaxSpeedStartMemsEvent();

  float getCollSuppressionTime();

  float getBeta5();

  float getCollSuppressionSpeed();

  /**
   * Returns text rather than a number. In DefaultCollisionConfiguration it is the display name of
   * the UTC zone rendered in the configured locale, not the device's own zone.
   */
  String getTimeZoneName();

  float getL1Mu4();

  float getEnsembleMean3();

  float getEnsembleMean10();

  boolean isNewL1();

  float getPBothHigh();

  double getBeta0Old();

  int getGpsLength3();

  float getL1Mu5();

  float getEnsembleTheta8();

  float getGammaA();

  float getSkiEnergy2();

  int getRcWindows();

  float getGamma0();

  float getEnsembleTheta0();

  float getEnsembleTheta9();

  float getL3Mean20To40();

  float getGpsSpeedLengthRatio1();

  float getEnsembleTheta10();

  float getAlphaAnomalyGps();

  float getBeta0();

  float getEnsembleMean8();

  float getEnsembleMean1();

  float getPBothLow();

  float getEnsembleMean9();

  float getGmmScore2();

  int getGpsLength1();

  boolean isAccelMax();

  float getEnsembleMean4();

  float getBeta2();

  /**
   * Spelled with a lowercase mu, unlike getL1Mu1, getL1Mu2, getL1Mu4 and getL1Mu5, so
   * implementations and callers must use this exact name.
   */
  float getL1mu3();

  float getSkiTripDist2();

  float getPNewL3Fail();

  float getMinSpeedStartMemsEvent();

  float getEnsembleMean6();

  float getSkiEnergy1();

  float getGpsHaversineSpeedDiff();

  float getGpsSpeedLengthRatio2();

  float getPercentageOfPointsAboveThreshold();

  boolean isNewL3();

  float getL3Mean40To60();

  float getPBothInt();

  float getEnsembleCutOff();

  float getEnsembleMean5();

  /**
   * Unlike the other is-methods, DefaultCollisionConfiguration backs this one with no field and
   * returns a constant.
   */
  boolean isFallbackEnabled();

  float getGammaP();

  float getAnomalyRatioGps();

  float getAccelerationMagnitudeThreshold();

  float getBeta1();

  float getL3Mean60To86();

  float getPGpsAnomaly();

  float getTheta20To40();

  float getTheta40To60();

  float getTheta60To86();

  float getMaxAlt();

  float getEnsembleTheta7();

  float getTheta0();

  double getBeta1Old();

  float getEnsembleTheta4();

  float getEnsembleMean7();
}
