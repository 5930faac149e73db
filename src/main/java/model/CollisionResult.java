/*
 * Mutable holder with no constructor arguments; every field stays null until its setter runs, so
 * readers must expect null locations, confidences or metrics.
 */
package model;

import app.sensor2.GpsFix;
import java.util.List;

/**
 * Outcome of scoring one collision candidate: the fixes used, the confidences and the trip metrics.
 */
public class CollisionResult {
    /**
     * Stored as given, without a copy, so later changes to the list show here.
     */
    private List<GpsFix> locations;
    private CollisionConfidenceInfo confidenceInfo;
    private TripMetrics tripMetrics;

    public List<GpsFix> getLocations() { return locations; }
    public void setLocations(List<GpsFix> locations) { this.locations = locations; }
    public CollisionConfidenceInfo getConfidenceInfo() { return confidenceInfo; }
    public void setConfidenceInfo(CollisionConfidenceInfo confidenceInfo) { this.confidenceInfo = confidenceInfo; }
    public TripMetrics getTripMetrics() { return tripMetrics; }
    public void setTripMetrics(TripMetrics tripMetrics) { this.tripMetrics = tripMetrics; }
}
