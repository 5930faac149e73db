/*
 * Decides whether a list of GPS fixes forms an acceptable trip segment; true means the segment is
 * valid.
 */
package trip.callbacks;

import app.sensor2.GpsFix;

import java.util.List;

public interface TripSegmentValidator {
    boolean isValidSegment(List<GpsFix> points);
}
