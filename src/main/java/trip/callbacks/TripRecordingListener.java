/*
 * Receives trip recording events: start, pause, resume, update, stop, cancel and summary, each
 * with trip data or error details. It also receives every recorded sample, and recorded locations
 * with a matched flag.
 */
package trip.callbacks;

import collision.telemetry.DataListener;
import collision.telemetry.ErrorDetails;
import collision.telemetry.RecordedSample;

public interface TripRecordingListener {

    void onTripRecordingStopped();

    void onTripStart(DataListener data);

    void onTripSummary(ErrorDetails details);

    void onTripPaused(DataListener data);

    void onTripResumed(DataListener data);

    void onTripStopped(DataListener data);

    void onLocationRecorded(RecordedSample sample, boolean locationMatched);

    void onTripUpdate(DataListener data);

    void onTripCancelled(DataListener data);

    void onSampleRecorded(RecordedSample sample);
}
