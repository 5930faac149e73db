/*
 * Holds the four tunable distracted-driving parameters as a plain bean that Gson maps to and from
 * JSON. The field initializers supply the defaults wherever JSON or a setter does not overwrite a
 * value.
 */
package app.collision.config;

import com.google.gson.annotations.SerializedName;

public class DistractedDrivingConfig {

    /**
     * Each serialized name matches its field name, so JSON written by toJson and read back by
     * fromJson round-trips every value under the same key.
     */
    @SerializedName("mergeMovementBaselineSeconds")
    private int mergeMovementBaselineSeconds = 30;

    @SerializedName("angleChangeThresholdRadians")
    private Double angleChangeThresholdRadians = 0.6;

    @SerializedName("sampleFrequencyHz")
    private int sampleFrequencyHz = 1;

    @SerializedName("handsFreeThreshold")
    private Double handsFreeThreshold = 3.5;

    public DistractedDrivingConfig() {
    }

    public Double getAngleChangeThresholdRadians() {
        return angleChangeThresholdRadians;
    }

    public void setMergeMovementBaselineSeconds(int mergeMovementBaselineSeconds) {
        this.mergeMovementBaselineSeconds = mergeMovementBaselineSeconds;
    }

    public void setAngleChangeThresholdRadians(Double angleChangeThresholdRadians) {
        this.angleChangeThresholdRadians = angleChangeThresholdRadians;
    }

    public Double getHandsFreeThreshold() {
        return handsFreeThreshold;
    }

    public void setSampleFrequencyHz(int sampleFrequencyHz) {
        this.sampleFrequencyHz = sampleFrequencyHz;
    }

    public void setHandsFreeThreshold(Double handsFreeThreshold) {
        this.handsFreeThreshold = handsFreeThreshold;
    }

    public int getMergeMovementBaselineSeconds() {
        return mergeMovementBaselineSeconds;
    }

    public int getSampleFrequencyHz() {
        return sampleFrequencyHz;
    }

    @Override
    public String toString() {
        // The text ends with a newline, so log lines built from it break after the closing brace.
        return "DistractedDrivingConfiguration{" +
                "mergeMovementBaselineSeconds=" + mergeMovementBaselineSeconds +
                ", angleChangeThresholdRadians=" + angleChangeThresholdRadians +
                ", sampleFrequencyHz=" + sampleFrequencyHz +
                ", handsFreeThreshold=" + handsFreeThreshold +
                '}' + "\n";
    }
}
