package trip.callbacks;

import collision.collision.collision3.collision3.DataListener;
import collision.collision.collision3.collision3.ErrorDetails;
import collision.collision.collision3.collision3.RecordedSample;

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
