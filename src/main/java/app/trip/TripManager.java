/*
 * Builds the record of one trip, a RecordedSample created with the trip id, and fills it through
 * updateTripData. Each call copies the latest TripSummary2 fields onto the record, appends
 * qualifying GPS fixes to its trails and converted events to its event list, and adds the new
 * event counts to running totals. The three steps run in that order inside one try block, so an
 * exception in one is logged and skips the later ones. clearTripInfo drops the record, after which
 * getTripData returns null and later updates save nothing.
 */
package app.trip;

import app.events.SpeedEvent;
import app.sensor2.GpsFix;
import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;
import collision.telemetry.TripTrial;
import trip.callbacks.TripSegmentValidator;
import app.sensor3.ReceiverContext;
import app.trip4.GeoMath;
import app.trip4.GeoMath2;
import summary.TripSummary2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TripManager {
    private final ReceiverContext logger;
    private RecordedSample tripData;

    /**
     * logger must not be null, since it is used before anything else.
     */
    public TripManager(String tripId, ReceiverContext logger) {
        this.logger = logger;
        logger.log(false, "T_MAN", "constructor", "Returning newly created object for tripId: " + tripId);
        this.tripData = new RecordedSample();
        this.tripData.setTripId(tripId);
    }

    /**
     * Points carrying flag 8 are never stored themselves; each run of them hands its first point's
     * position to the next unflagged point. Unflagged points are converted with
     * GeoMath2.toTripPoint and appended to the list from getGpsTrails only at a normalized speed
     * of at least 2.75, so 2.74 is dropped and 2.75 kept.
     */
    private void addTripTrials(List<GpsFix> trials) {
        List<TripTrial> finalResult = new ArrayList();
        if (this.tripData != null) {
            List<TripTrial> finalTripTrials = this.tripData.getGpsTrails();
            GpsFix startPoint = null;
            for (GpsFix point : trials) {
                if (point.hasFlag(8)) {
                    // Remember the first flagged point; the next unflagged point is linked to it
                    if (startPoint == null) {
                        startPoint = point;
                    }
                } else {
                    if (startPoint != null) {
                        // The position comes from the run's first flagged point, and resetting
                        // startPoint lets the next flagged run record its own first point.
                        GeoMath.applyLocation(point, startPoint.getLatitude(), startPoint.getLongitude(), startPoint.getGpsAccuracy());
                        startPoint = null;
                    }
                    TripTrial info = null;
                    if (this.logger.getSettings().getSettings().getResearchEnabled()) {
                        info = GeoMath2.toTripPoint(point, this.logger);
                        finalResult.add(info);
                    }
                    if (((double) point.getNormalizedSpeed()) >= 2.75d) {
                        // Reuses the point already converted when research is enabled, so each
                        // point is converted at most once.
                        if (info == null) {
                            info = GeoMath2.toTripPoint(point, this.logger);
                        }
                        finalTripTrials.add(info);
                    }
                }
            }
            return;
        }
        this.logger.log(false, "T_MAN", "addTripTrials", "mTripData == null, unable to append trials");
    }

    public void onStatusChanged(TripSegmentValidator result) {
    }

    public void updateTripData(TripSummary2 tripSummary, List<GpsFix> gpsCoordinateData, List<SpeedEvent> tripEvents) {
        this.logger.log(false, "T_MAN", "updateTripData", "updateTripData has been called");
        try {
            updateTripSummary(tripSummary);
            addTripTrials(gpsCoordinateData);
            addEvents(tripEvents);
        } catch (Exception ex) {
            this.logger.log(true, "T_MAN", "updateTripData", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * A null summary or a cleared record leaves the record unchanged; start and end times are
     * formatted with the same pattern, which includes the zone offset.
     */
    private void updateTripSummary(TripSummary2 tripSummary) {
        if (this.tripData == null) {
            this.logger.log(false, "T_MAN", "updateTripData", "Returning without saving, tripData being null");
        } else if (tripSummary == null) {
            this.logger.log(false, "T_MAN", "updateTripData", "Returning without saving because tripSummary is null");
        } else {
            this.logger.log(false, "T_MAN", "updateTripData", "Updating trip object");
            this.tripData.setDistance(tripSummary.getTotalDistanceCovered());
            this.tripData.setAverageSpeed(tripSummary.getAverageSpeed());
            this.tripData.setEndTime(GeoMath2.formatTime(tripSummary.getLastLocationTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", this.logger));
            this.tripData.setStartTime(GeoMath2.formatTime(tripSummary.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", this.logger));
            this.tripData.setMaxSpeed(tripSummary.getPeakAverageSpeed());
            // The difference of the two times divided by 1000: a start of 1000 and a last location
            // time of 61000 give 60.0.
            this.tripData.setDuration(((double) (tripSummary.getLastLocationTime() - tripSummary.getStartTime())) / 1000.0d);
            this.tripData.setIdleTime(tripSummary.getIdleTime());
            this.tripData.setTerminationId(tripSummary.getTerminationId());
            this.tripData.setTerminationType(tripSummary.getTerminationType());
            this.tripData.setStartLocation(tripSummary.getStartLocation());
            this.tripData.setEndLocation(tripSummary.getEndLocation());
            this.tripData.setTripStartEpoch(tripSummary.getStartTime());
            // Research data is stored as a Gson JSON string, and a null value leaves any earlier
            // string in place.
            if (tripSummary.getResearchData() != null) {
                this.tripData.setResearchData(new Gson().toJson(tripSummary.getResearchData()));
            }
            // Ignore fields are written only once the trip is ignored, so a later summary does not
            // reset earlier values.
            if (tripSummary.isIgnored()) {
                this.tripData.setTripRejected(tripSummary.isIgnored());
                this.tripData.setTripIgnoreTime(tripSummary.getIgnoreTime());
                this.tripData.setTripRemoveTime(tripSummary.getEndTime());
            }
        }
    }

    /**
     * Adds to the totals already on the record instead of replacing them, so each batch
     * accumulates. For types 2, 1 with 0.3 miles, 1 with 0.2 miles and 7, braking rises by 1,
     * speeding by 2 and speeding mileage by 0.5.
     */
    private void updateEventCounts(List<SpeedEvent> newEvents) {
        int brakingEventCount = 0;
        int accelerationEventCount = 0;
        int speedLimitEventCount = 0;
        float speedLimitDistance = 0.0f;
        for (SpeedEvent newEvent : newEvents) {
            // Type 2 counts as braking, 1 as a speed limit event with its distance added, and 4 as
            // acceleration; other types are ignored.
            if (newEvent.getType() == 2) {
                brakingEventCount++;
            } else if (newEvent.getType() == 1) {
                speedLimitEventCount++;
                speedLimitDistance += newEvent.getDistanceMiles();
            } else if (newEvent.getType() == 4) {
                accelerationEventCount++;
            }
        }
        this.tripData.setSpeedingCount(this.tripData.getSpeedingCount() + speedLimitEventCount);
        this.tripData.setAccelerationCount(this.tripData.getAccelerationCount() + accelerationEventCount);
        this.tripData.setBrakingCount(this.tripData.getBrakingCount() + brakingEventCount);
        this.tripData.setMileageWhileSpeeding(this.tripData.getMileageWhileSpeeding() + speedLimitDistance);
    }

    /**
     * A null or empty list logs and changes nothing; otherwise every event is converted with
     * GeoMath2.toTripEventInfo and appended before the counts are updated.
     */
    private void addEvents(List<SpeedEvent> newEvents) {
        this.logger.log(false, "T_MAN", "addEvents", "Adding Event Details to DEKTripInfo object");
        List<DataListener> eventDetails = this.tripData.getEventInfoList();
        if (newEvents == null || newEvents.size() <= 0) {
            this.logger.log(false, "T_MAN", "addEvents", "events object is null!!!");
        } else {
            for (SpeedEvent evt : newEvents) {
                eventDetails.add(GeoMath2.toTripEventInfo(evt, this.logger));
            }
            updateEventCounts(newEvents);
        }
    }

    /**
     * Empties the trails and event list before dropping the record; exceptions are logged and
     * their stack trace printed instead of being thrown.
     */
    public void clearTripInfo() {
        try {
            this.logger.log(false, "T_MAN", "clearTripInfo", "clearTripInfo has been called");
            if (this.tripData != null) {
                this.tripData.setGpsTrails(null);
                this.tripData.setEventInfoList(null);
            }
            this.tripData = null;
        } catch (Exception ex) {
            this.logger.log(true, "T_MAN", "clearTripInfo", "Exception: " + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    public RecordedSample getTripData() {
        return this.tripData;
    }
}
