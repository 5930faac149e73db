/*
 * Holds the tunable thresholds and coefficients of a collision detector as a subclass of
 * DefaultCollisionConfiguration: setters load values into inherited fields and overriding getters
 * hand them back to whatever consumes the configuration. Nearly every member is a direct field
 * read or write, so a value passed to a setter is returned by the next getter call with no caching
 * or conversion. Three setters, for gammaP, minSpeedStartMemsEvent and
 * accelerationMagnitudeThreshold, first consult a stored preference through the engine's context
 * and let it win over the argument, with -1 as the not-set marker. The country, time-zone and
 * fallback getters also consult the engine context when one exists and otherwise defer to the
 * superclass.
 */
package app.collision.config;

import app.trip3.DefaultPrefs;
import collision3.DefaultCollisionConfiguration;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import app.storage2.DataStore2;

/**
 * Every field this class reads or writes is inherited, since it declares none of its own. Apart
 * from the three preference-backed setters, no setter validates its argument: zero, negative or
 * NaN values are stored as given, and a second call simply replaces the first value.
 */
public class DrivingThresholds extends DefaultCollisionConfiguration {

    /**
     * Getters like this one read the field on every call, so a caller holding this instance sees
     * the latest value assigned through the matching setter.
     */
    @Override
    public float getEnsembleTheta3() {
        return ensembleTheta3;
    }

    @Override
    public float getL1Mu1() {
        return l1mu1;
    }

    public void setGamma0(float gamma0) {
        this.gamma0 = gamma0;
    }

    /**
     * The count is stored unchecked, so 0 or a negative number reaches whatever later calls
     * getMinPointsInMemsWindow.
     */
    public void setMinPointsInMemsWindow(int minPointsInMemsWindow) {
        this.minPointsInMemsWindow = minPointsInMemsWindow;
    }

    public void setEnsembleTheta10(float ensembleTheta10) {
        this.ensembleTheta10 = ensembleTheta10;
    }

    @Override
    public float getTheta0To20() {
        return theta0To20;
    }

    public void setPSki(float pSki) {
        this.pSki = pSki;
    }

    /**
     * Writes maxAltChange, which getMaxAltChange returns; it is a separate field from altChange,
     * which setAltChange writes.
     */
    public void setMaxAltChange(float value) {
        maxAltChange = value;
    }

    @Override
    public float getBeta3() {
        return beta3;
    }

    public void setGammaA(float gammaA) {
        this.gammaA = gammaA;
    }

    /**
     * Speed and time for collision suppression are set independently; nothing here ties one to the
     * other or orders the two calls.
     */
    public void setCollSuppressionSpeed(float collSuppressionSpeed) {
        this.collSuppressionSpeed = collSuppressionSpeed;
    }

    @Override
    public float getBeta4() {
        return beta4;
    }

    @Override
    public float getPEnsembleThreshold() {
        return pEnsembleThreshold;
    }

    /**
     * Example: with a context present and a stored GAMMA_P of 0.4, setGammaP(0.9) stores 0.4; with
     * no stored GAMMA_P the lookup yields the -1 default and 0.9 is stored. When there is no
     * engine context, the argument is always stored.
     */
    public void setGammaP(float gammaP) {
        // a stored preference other than -1 takes precedence over the given value
        float remotelyConfiguredGammaP = DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "GAMMA_P", -1f);
        // Both conditions must hold for the preference to win: a null context makes the argument
        // win even if the lookup returned a value other than -1. Because -1 is the marker, a
        // preference that is itself -1 counts as not set.
        if (DEMDrivingEngineManager.getContext() != null && remotelyConfiguredGammaP != -1) {
            this.gammaP = remotelyConfiguredGammaP;
        } else {
            this.gammaP = gammaP;
        }
    }

    public void setRcWindows(int rcWindows) {
        this.rcWindows = rcWindows;
    }

    @Override
    public int getAnomalyCountGps() {
        return anomalyCountGps;
    }

    @Override
    public float getMaxAltChange() {
        return maxAltChange;
    }

    public void setGammaV(float gammaV) {
        this.gammaV = gammaV;
    }

    /**
     * No ordering against minSpeedStartMemsEvent is enforced, so the two speed bounds may be set
     * in either order and to any pair of values.
     */
    public void setMaxSpeedStartMemsEvent(float value) {
        maxSpeedStartMemsEvent = value;
    }

    @Override
    public float getPRollerCoaster() {
        return pRollerCoaster;
    }

    public void setGmmScore1(float value) {
        gmmScore1 = value;
    }

    public void setCollSuppressionTime(float collSuppressionTime) {
        this.collSuppressionTime = collSuppressionTime;
    }

    @Override
    public float getPNewL3Thres() {
        return pNewL3Thres;
    }

    @Override
    public float getPNewL1Fail() {
        return pNewL1Fail;
    }

    public void setGmmScore2(float value) {
        gmmScore2 = value;
    }

    /**
     * Example: with a context present and MIN_SPEED_START_MEMS_EVENT stored as 5.0,
     * setMinSpeedStartMemsEvent(3.0) stores 5.0; with nothing stored the lookup returns -1 and 3.0
     * is stored. The preference is read once per call, not on each getter call.
     */
    public void setMinSpeedStartMemsEvent(float c) {
        // a stored preference other than -1 takes precedence over the given value
        float remotelyConfiguredValue = DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "MIN_SPEED_START_MEMS_EVENT", -1.0f);
        // As in setGammaP, a missing context sends control to the else branch, so the argument is
        // stored even when a preference value is present.
        if (DEMDrivingEngineManager.getContext() != null && remotelyConfiguredValue != -1) {
            this.minSpeedStartMemsEvent = remotelyConfiguredValue;
        } else {
            this.minSpeedStartMemsEvent = c;
        }
    }

    @Override
    public float getL1Mu2() {
        return l1mu2;
    }

    @Override
    public float getEnsembleTheta5() {
        return ensembleTheta5;
    }

    public void setGpsHaversineSpeedDiff(float value) {
        gpsHaversineSpeedDiff = value;
    }

    public void setDelayAfterMemsEvent(float delayAfterMemsEvent) {
        this.delayAfterMemsEvent = delayAfterMemsEvent;
    }

    @Override
    public float getSkiL2Thres() {
        return skiL2Thres;
    }

    @Override
    public float getGammaV() {
        return gammaV;
    }

    public void setGpsSpeedLengthRatio1(float value) {
        gpsSpeedLengthRatio1 = value;
    }

    public void setPEnsembleFail(float pEnsembleFail) {
        this.pEnsembleFail = pEnsembleFail;
    }

    @Override
    public float getDelayBeforeMemsEvent() {
        return delayBeforeMemsEvent;
    }

    @Override
    public double getMemsWindowDuration() {
        return memsWindowDuration;
    }

    public void setGpsSpeedLengthRatio2(float value) {
        gpsSpeedLengthRatio2 = value;
    }

    public void setDelayBeforeMemsEvent(float delayBeforeMemsEvent) {
        this.delayBeforeMemsEvent = delayBeforeMemsEvent;
    }

    public void setPBothInt(float pBothInt) {
        this.pBothInt = pBothInt;
    }

    @Override
    public int getGpsSpeed25Cnt() {
        return gpsSpeed25Cnt;
    }

    public void setL1Thres(float value) {
        l1Thres = value;
    }

    public void setPEnsembleThreshold(float pEnsembleThreshold) {
        this.pEnsembleThreshold = pEnsembleThreshold;
    }

    @Override
    public int getGpsLength2() {
        return gpsLength2;
    }

    @Override
    public float getGmmScore1() {
        return gmmScore1;
    }

    public void setL1ThresNew(float value) {
        l1ThresNew = value;
    }

    public void setEnsembleCutOff(float ensembleCutOff) {
        this.ensembleCutOff = ensembleCutOff;
    }

    public void setEnsembleTheta2(float ensembleTheta2) {
        this.ensembleTheta2 = ensembleTheta2;
    }

    @Override
    public float getAlphaAnomaly() {
        return alphaAnomaly;
    }

    public void setL1l2Thres(float value) {
        l1l2Thres = value;
    }

    public void setPercentageOfPointsAboveThreshold(float percentageOfPointsAboveThreshold) {
        this.percentageOfPointsAboveThreshold = percentageOfPointsAboveThreshold;
    }

    @Override
    public float getL2NoGps() {
        return l2NoGps;
    }

    @Override
    public int getMinPointsInMemsWindow() {
        return minPointsInMemsWindow;
    }

    public void setL1mu1(float l1mu1) {
        this.l1mu1 = l1mu1;
    }

    public void setEnsembleMean1(float value) {
        ensembleMean1 = value;
    }

    public void setPBothLow(float pBothLow) {
        this.pBothLow = pBothLow;
    }

    @Override
    public float getPSki() {
        return pSki;
    }

    public void setL1mu2(float l1mu2) {
        this.l1mu2 = l1mu2;
    }

    public void setSkiEnergy1(float skiEnergy1) {
        this.skiEnergy1 = skiEnergy1;
    }

    @Override
    public float getLimitAnomaly() {
        return limitAnomaly;
    }

    @Override
    public float getL1ThresNew() {
        return l1ThresNew;
    }

    public void setL1mu3(float l1mu3) {
        this.l1mu3 = l1mu3;
    }

    public void setEnsembleMean10(float value) {
        ensembleMean10 = value;
    }

    @Override
    public float getL1Thres() {
        return l1Thres;
    }

    @Override
    public float getPNeither() {
        return pNeither;
    }

    /**
     * beta0Old is double-typed and kept apart from the float beta0 written by setBeta0, so setting
     * one never changes the other.
     */
    public void setBeta0Old(double beta0Old) {
        this.beta0Old = beta0Old;
    }

    public void setSkiEnergy2(float skiEnergy2) {
        this.skiEnergy2 = skiEnergy2;
    }

    @Override
    public float getSkiTripDist1() {
        return skiTripDist1;
    }

    @Override
    public float getEnsembleMean2() {
        return ensembleMean2;
    }

    /**
     * Example: with a context present and ACCELERATION_MAGNITUDE_THRESHOLD stored as 2.5,
     * setAccelerationMagnitudeThreshold(4.0) stores 2.5; without a stored value the -1 default
     * lets 4.0 through. getAccelerationMagnitudeThreshold returns whatever was stored at the last
     * call.
     */
    public void setAccelerationMagnitudeThreshold(float h) {
        // a stored preference other than -1 takes precedence over the given value
        float remotelyConfiguredValue = DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "ACCELERATION_MAGNITUDE_THRESHOLD", -1.0f);
        // The context check and the -1 comparison together decide the source; a value other than
        // -1 from the lookup is used only while a context exists.
        if (DEMDrivingEngineManager.getContext() != null && remotelyConfiguredValue != -1) {
            this.accelerationMagnitudeThreshold = remotelyConfiguredValue;
        } else {
            this.accelerationMagnitudeThreshold = h;
        }
    }

    public void setEnsembleMean2(float value) {
        ensembleMean2 = value;
    }

    @Override
    public float getEnsembleTheta2() {
        return ensembleTheta2;
    }

    @Override
    public float getDelayAfterMemsEvent() {
        return delayAfterMemsEvent;
    }

    /**
     * Stored as an int flag; isAccelMax reports true only when the stored value is exactly 1.
     */
    public void setIfAccelMax(int x) {
        this.ifAccelMax = x;
    }

    public void setSkiL2Thres(float value) {
        skiL2Thres = value;
    }

    @Override
    public float getEnsembleTheta1() {
        return ensembleTheta1;
    }

    @Override
    public float getL1l2Thres() {
        return l1l2Thres;
    }

    public void setL1mu4(float f0) {
        this.l1mu4 = f0;
    }

    public void setEnsembleMean3(float value) {
        ensembleMean3 = value;
    }

    @Override
    public float getAltChange() {
        return altChange;
    }

    @Override
    public float getPCollSuppression() {
        return pCollSuppression;
    }

    /**
     * Like beta0Old, beta1Old is double-typed and independent of the float beta1 written by
     * setBeta1.
     */
    public void setBeta1Old(double beta1Old) {
        this.beta1Old = beta1Old;
    }

    public void setSkiTripDist1(float value) {
        skiTripDist1 = value;
    }

    @Override
    public double getD1() {
        return d1;
    }

    @Override
    public float getEnsembleTheta6() {
        return ensembleTheta6;
    }

    public void setAlphaAnomaly(float alphaAnomaly) {
        this.alphaAnomaly = alphaAnomaly;
    }

    public void setEnsembleMean4(float value) {
        ensembleMean4 = value;
    }

    @Override
    public float getPAccelAnomaly() {
        return pAccelAnomaly;
    }

    /**
     * Resolved on every call rather than stored: with an engine context the device locale comes
     * from DataStore2, so the answer can differ between calls depending on whether a context
     * exists at that moment.
     */
    @Override
    public String getCountry() {
        if (DEMDrivingEngineManager.getContext() != null) {
            return DataStore2.getDeviceLocale(DEMDrivingEngineManager.getContext());
        }
        return super.getCountry();
    }

    public void setAnomalyCountGps(int value) {
        anomalyCountGps = value;
    }

    public void setSkiTripDist2(float value) {
        skiTripDist2 = value;
    }


    @Override
    public float getPEnsembleFail() {
        return pEnsembleFail;
    }

    @Override
    public float getL3Mean0To20() {
        return super.getL3Mean0To20();
    }

    public void setL1mu5(float l1mu5) {
        this.l1mu5 = l1mu5;
    }

    public void setEnsembleMean5(float value) {
        ensembleMean5 = value;
    }

    @Override
    public float getMaxSpeedStartMemsEvent() {
        return maxSpeedStartMemsEvent;
    }

    @Override
    public float getCollSuppressionTime() {
        return collSuppressionTime;
    }

    /**
     * d1 is a double, matching the double return type of getD1.
     */
    public void setD1(double d1) {
        this.d1 = d1;
    }

    public void setTheta0(float value) {
        theta0 = value;
    }

    @Override
    public float getBeta5() {
        return beta5;
    }

    @Override
    public float getCollSuppressionSpeed() {
        return collSuppressionSpeed;
    }

    public void setAlphaAnomalyGps(float value) {
        alphaAnomalyGps = value;
    }

    public void setEnsembleMean6(float value) {
        ensembleMean6 = value;
    }

    /**
     * With an engine context the preferred time zone is read from DataStore2 on each call; without
     * one the inherited value is returned, so callers should not assume the name stays the same
     * across calls.
     */
    @Override
    public String getTimeZoneName() {
        if (DEMDrivingEngineManager.getContext() != null) {
            return DataStore2.getPrefTimeZone(DEMDrivingEngineManager.getContext());
        }
        return super.getTimeZoneName();
    }

    @Override
    public float getL1Mu4() {
        return l1mu4;
    }

    @Override
    public float getEnsembleMean3() {
        return ensembleMean3;
    }

    public void setGpsLength1(int value) {
        gpsLength1 = value;
    }

    /**
     * setTheta0To20, setTheta20To40, setTheta40To60 and setTheta60To86 each write only their own
     * field, and setTheta0 writes a separate theta0.
     */
    public void setTheta0To20(float value) {
        theta0To20 = value;
    }

    @Override
    public float getEnsembleMean10() {
        return ensembleMean10;
    }

    @Override
    public float getPBothHigh() {
        return pBothHigh;
    }

    public void setL2NoGps(float l2NoGps) {
        this.l2NoGps = l2NoGps;
    }

    public void setEnsembleMean7(float value) {
        ensembleMean7 = value;
    }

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

    /**
     * memsWindowDuration is held as a double, unlike most thresholds here, and
     * getMemsWindowDuration returns it with that precision.
     */
    public void setMemsWindowDuration(double memsWindowDuration) {
        this.memsWindowDuration = memsWindowDuration;
    }

    public void setTheta20To40(float value) {
        theta20To40 = value;
    }

    public void setEnsembleTheta0(float ensembleTheta0) {
        this.ensembleTheta0 = ensembleTheta0;
    }

    @Override
    public float getEnsembleTheta8() {
        return ensembleTheta8;
    }

    @Override
    public float getGammaA() {
        return gammaA;
    }

    public void setAltChange(float value) {
        altChange = value;
    }

    public void setEnsembleMean8(float value) {
        ensembleMean8 = value;
    }

    @Override
    public float getSkiEnergy2() {
        return skiEnergy2;
    }

    @Override
    public int getRcWindows() {
        return super.getRcWindows();
    }

    @Override
    public float getGamma0() {
        return gamma0;
    }

    public void setGpsLength2(int value) {
        gpsLength2 = value;
    }

    public void setTheta40To60(float value) {
        theta40To60 = value;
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
        return super.getL3Mean20To40();
    }

    public void setL3Mean0To20(float value) {
        l3Mean0To20 = value;
    }

    public void setEnsembleMean9(float value) {
        ensembleMean9 = value;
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

    public void setAnomalyRatioGps(float value) {
        anomalyRatioGps = value;
    }

    public void setTheta60To86(float value) {
        theta60To86 = value;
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

    public void setGpsLength3(int value) {
        gpsLength3 = value;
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

    public void setL3Mean20To40(float value) {
        l3Mean20To40 = value;
    }

    @Override
    public int getGpsLength1() {
        return gpsLength1;
    }

    /**
     * Converts the int flag to a boolean by strict equality: a stored 1 gives true, while 0, 2 or
     * -1 all give false.
     */
    @Override
    public boolean isAccelMax() {
        return ifAccelMax == 1;
    }

    @Override
    public float getEnsembleMean4() {
        return ensembleMean4;
    }

    /**
     * Not marked as an override, so this getter is declared here; it returns the lTotThreshold
     * field written by setLTotThreshold.
     */
    public float getLTotThreshold() {
        return lTotThreshold;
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
        return super.getSkiTripDist2();
    }

    public void setBeta0(float value) {
        beta0 = value;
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

    public void setGpsSpeed25Cnt(int value) {
        gpsSpeed25Cnt = value;
    }

    @Override
    public float getSkiEnergy1() {
        return skiEnergy1;
    }

    @Override
    public float getGpsHaversineSpeedDiff() {
        return gpsHaversineSpeedDiff;
    }

    public void setEnsembleTheta3(float ensembleTheta3) {
        this.ensembleTheta3 = ensembleTheta3;
    }

    public void setL3Mean40To60(float value) {
        l3Mean40To60 = value;
    }

    @Override
    public float getGpsSpeedLengthRatio2() {
        return gpsSpeedLengthRatio2;
    }

    @Override
    public float getPercentageOfPointsAboveThreshold() {
        return percentageOfPointsAboveThreshold;
    }

    public void setPCollSuppression(float pCollSuppression) {
        this.pCollSuppression = pCollSuppression;
    }

    public void setBeta1(float value) {
        beta1 = value;
    }

    /**
     * Same rule as isAccelMax: only an ifNewL3 of exactly 1, set through setIfNewL3, gives true.
     */
    @Override
    public boolean isNewL3() {
        return ifNewL3 == 1;
    }

    @Override
    public float getL3Mean40To60() {
        return super.getL3Mean40To60();
    }

    public void setEnsembleTheta4(float ensembleTheta4) {
        this.ensembleTheta4 = ensembleTheta4;
    }

    public void setIfEnsemble(int ifEnsemble) {
        this.ifEnsemble = ifEnsemble;
    }

    public void setPAccelAnomaly(float pAccelAnomaly) {
        this.pAccelAnomaly = pAccelAnomaly;
    }

    @Override
    public float getPBothInt() {
        return pBothInt;
    }

    public void setPGpsAnomaly(float value) {
        pGpsAnomaly = value;
    }

    public void setL3Mean60To86(float value) {
        l3Mean60To86 = value;
    }

    public void setEnsembleTheta1(float ensembleTheta1) {
        this.ensembleTheta1 = ensembleTheta1;
    }

    @Override
    public float getEnsembleCutOff() {
        return ensembleCutOff;
    }

    public void setEnsembleTheta5(float ensembleTheta5) {
        this.ensembleTheta5 = ensembleTheta5;
    }

    public void setBeta2(float value) {
        beta2 = value;
    }

    public void setPBothHigh(float pBothHigh) {
        this.pBothHigh = pBothHigh;
    }

    @Override
    public float getEnsembleMean5() {
        return ensembleMean5;
    }

    public void setPNeither(float pNeither) {
        this.pNeither = pNeither;
    }

    public void setIfGpsGmm(int value) {
        ifGpsGmm = value;
    }

    /**
     * The internal configuration is fetched again on every call while a context exists, so flag
     * changes there show up the next time this method runs; without a context the inherited answer
     * is used.
     */
    @Override
    public boolean isFallbackEnabled() {
        if (DEMDrivingEngineManager.getContext() != null) {
            InternalConfiguration internalConfig = InternalConfigurationManager.getInternalConfiguration(DEMDrivingEngineManager.getContext());
            // && binds tighter than ||, so data exchange alone is enough; otherwise both web
            // services and collision HF upload must be enabled. Example: exchange off, web
            // services on, upload off gives false; exchange off, web services on, upload on gives
            // true.
            return internalConfig.isDataExchangeEnabled() || (internalConfig.isWebServicesEnabled() && internalConfig.isCollisionHFUploadEnabled());
        }
        return super.isFallbackEnabled();
    }

    @Override
    public float getGammaP() {
        return gammaP;
    }

    public void setEnsembleTheta6(float ensembleTheta6) {
        this.ensembleTheta6 = ensembleTheta6;
    }

    public void setLTotThreshold(float value) {
        lTotThreshold = value;
    }

    @Override
    public float getAnomalyRatioGps() {
        return anomalyRatioGps;
    }

    @Override
    public float getAccelerationMagnitudeThreshold() {
        return accelerationMagnitudeThreshold;
    }

    public void setPNewL1Fail(float value) {
        pNewL1Fail = value;
    }

    public void setBeta3(float value) {
        beta3 = value;
    }

    @Override
    public float getBeta1() {
        return beta1;
    }

    @Override
    public float getL3Mean60To86() {
        return super.getL3Mean60To86();
    }

    public void setEnsembleTheta7(float ensembleTheta7) {
        this.ensembleTheta7 = ensembleTheta7;
    }

    public void setIfNewL1(int value) {
        ifNewL1 = value;
    }

    @Override
    public float getPGpsAnomaly() {
        return pGpsAnomaly;
    }

    @Override
    public float getTheta20To40() {
        return theta20To40;
    }

    public void setPNewL3Fail(float value) {
        pNewL3Fail = value;
    }

    public void setLimitAnomaly(float limitAnomaly) {
        this.limitAnomaly = limitAnomaly;
    }

    @Override
    public float getTheta40To60() {
        return theta40To60;
    }

    @Override
    public float getTheta60To86() {
        return theta60To86;
    }

    public void setEnsembleTheta8(float ensembleTheta8) {
        this.ensembleTheta8 = ensembleTheta8;
    }

    public void setBeta4(float beta4) {
        this.beta4 = beta4;
    }

    @Override
    public float getMaxAlt() {
        return maxAlt;
    }

    @Override
    public float getEnsembleTheta7() {
        return ensembleTheta7;
    }

    public void setPNewL3Thres(float value) {
        pNewL3Thres = value;
    }

    /**
     * Stores the int read by isNewL3; any value other than 1 turns that check off.
     */
    public void setIfNewL3(int value) {
        ifNewL3 = value;
    }

    @Override
    public float getTheta0() {
        return theta0;
    }

    @Override
    public double getBeta1Old() {
        return beta1Old;
    }

    public void setEnsembleTheta9(float ensembleTheta9) {
        this.ensembleTheta9 = ensembleTheta9;
    }

    public void setMaxAlt(float value) {
        maxAlt = value;
    }

    @Override
    public float getEnsembleTheta4() {
        return ensembleTheta4;
    }

    @Override
    public float getEnsembleMean7() {
        return ensembleMean7;
    }

    public void setPRollerCoaster(float pRollerCoaster) {
        this.pRollerCoaster = pRollerCoaster;
    }

    public void setBeta5(float beta5) {
        this.beta5 = beta5;
    }
}
