/*
 * A Gson-mapped set of three collision-detection float thresholds, each under an upper-snake-case
 * JSON key. In the shown code they are only written, through setters, and read by serialization.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

public class CollisionConfig {

    @SerializedName("ACCELERATION_MAGNITUDE_THRESHOLD")
    private float accelerationMagnitudeThreshold;

    @SerializedName("GAMMA_P")
    private float gammaP;

    @SerializedName("MIN_SPEED_START_MEMS_EVENT")
    private float minSpeedStartMemsEvent;

    /**
     * Leaves all three values at 0.0f, and Gson writes that value for any threshold whose setter
     * was never called.
     */
    public CollisionConfig() {
    }

    public void setAccelerationMagnitudeThreshold(float accelerationMagnitudeThreshold) {
        this.accelerationMagnitudeThreshold = accelerationMagnitudeThreshold;
    }

    public void setGammaP(float gammaP) {
        this.gammaP = gammaP;
    }

    public void setMinSpeedStartMemsEvent(float minSpeedStartMemsEvent) {
        this.minSpeedStartMemsEvent = minSpeedStartMemsEvent;
    }
}
