/*
 * Mutable bean with one float per confidence and no logic; every field is 0 until its setter runs,
 * so an unset layer cannot be told apart from a computed 0.
 */
package model;

/**
 * The confidences computed for one collision candidate, layer by layer.
 */
public class CollisionConfidenceInfo {
    /**
     * Layer values are stored independently; setting one never changes another.
     */
    private float maxL1Confidence;
    private float l2Confidence;
    private float l3Confidence;
    private float l4Confidence;
    private float l5Confidence;
    private float l6Confidence;
    /**
     * totalConfidence and ensembleConfidence are not derived from the layer fields here, so they
     * hold only what a caller stores and may disagree with the layers.
     */
    private float totalConfidence;
    private float memsConfidence;
    /**
     * Kept beside maxL1Confidence; neither setter touches the other field.
     */
    private float newL1Confidence;
    private float ensembleConfidence;

    /**
     * Accessors take any float without checks, including negatives and NaN.
     */
    public float getMaxL1Confidence() { return maxL1Confidence; }
    public void setMaxL1Confidence(float maxL1Confidence) { this.maxL1Confidence = maxL1Confidence; }
    public float getL2Confidence() { return l2Confidence; }
    public void setL2Confidence(float l2Confidence) { this.l2Confidence = l2Confidence; }
    public float getL3Confidence() { return l3Confidence; }
    public void setL3Confidence(float l3Confidence) { this.l3Confidence = l3Confidence; }
    public float getL4Confidence() { return l4Confidence; }
    public void setL4Confidence(float l4Confidence) { this.l4Confidence = l4Confidence; }
    public float getL5Confidence() { return l5Confidence; }
    public void setL5Confidence(float l5Confidence) { this.l5Confidence = l5Confidence; }
    public float getL6Confidence() { return l6Confidence; }
    public void setL6Confidence(float l6Confidence) { this.l6Confidence = l6Confidence; }
    public float getTotalConfidence() { return totalConfidence; }
    public void setTotalConfidence(float totalConfidence) { this.totalConfidence = totalConfidence; }
    public float getMemsConfidence() { return memsConfidence; }
    public void setMemsConfidence(float memsConfidence) { this.memsConfidence = memsConfidence; }
    public float getNewL1Confidence() { return newL1Confidence; }
    public void setNewL1Confidence(float newL1Confidence) { this.newL1Confidence = newL1Confidence; }
    public float getEnsembleConfidence() { return ensembleConfidence; }
    public void setEnsembleConfidence(float ensembleConfidence) { this.ensembleConfidence = ensembleConfidence; }
}
