/*
 * The three int arrays are fixed-size, final and handed out by reference. Callers fill the buckets
 * in place, and Gson writes the arrays under their serialized names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Research-mode statistics of a trip's GPS fixes, kept as histograms (bucket counts) that
 * LocationStatistics fills: fix intervals (14 buckets), g-force (7) and speed (12).
 */
public class ResearchData {
    @SerializedName("gpsGapCounts")
    private final int[] gpsGapCounts = new int[14];
    @SerializedName("gpsGapDurations")
    private final int[] gpsGapDurations = new int[7];
    @SerializedName("gpsGapDistances")
    private final int[] gpsGapDistances = new int[12];

    /**
     * These getters return the live arrays and not copies, so increments made through them are
     * what gets serialized.
     */
    public int[] getGpsGapCounts() { return gpsGapCounts; }
    public int[] getGpsGapDurations() { return gpsGapDurations; }
    public int[] getGpsGapDistances() { return gpsGapDistances; }
}
