/*
 * Records one trip from GPS fixes delivered by a DataReceiver between startTrip and stopTrip. Each
 * fix runs through the TripFilter list, is linked to the last accepted fix after a filtered gap,
 * and is offered to the EventProcessor list unless PointFilter marks it an outlier. Accepted fixes
 * wait in pendingPoints and go to the TripStatusListener in arrival order whenever no detector
 * signals that the trip is ending. stopTrip detaches from the sensor, finishes every detector,
 * flushes the buffer unless terminationID is 10, and reports the stop; drainEvents collects the
 * events the detectors have built up.
 */
package app.trip;

import app.events.EventProcessor;
import app.events.SpeedEvent;
import app.sensor2.GpsFix;
import app.filters.PointFilter;
import app.filters.TripFilter;
import app.sensor3.DataReceiver;
import app.sensor3.ReceiverContext;
import app.trip4.GeoMath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TripRecorder {
    private final List<TripFilter> filters = new ArrayList();
    private final List<EventProcessor> eventDetectors = new ArrayList();
    private DataReceiver locationSensor;
    /**
     * Forwards each fix from the sensor to processGpsUpdate; it is registered in startTrip and
     * removed in stopTrip.
     */
    private DataReceiver.Listener<GpsFix> locationListener = new DataReceiver.Listener<GpsFix>() {
        @Override
        public void onUpdate(GpsFix gpsLocationInfo) {
            TripRecorder.this.processGpsUpdate(gpsLocationInfo);
        }
    };
    private ReceiverContext logger;
    /**
     * tripEnding holds back flushing: it is set when a detector's process returns false and
     * cleared only by a stationary fix.
     */
    private boolean tripInProgress;
    private boolean tripEnding;
    private TripStatusListener statusListener;
    private boolean wasFiltered;
    private GpsFix firstLocation;
    private GpsFix lastLocation;
    private PointFilter pointFilter;
    private final List<GpsFix> pendingPoints = new ArrayList();

    public interface TripStatusListener {
        void onLocationAdded(GpsFix gpsFix, TripRecorder tripRecorder);

        void onTripStopped(int terminationId, int terminationType, TripRecorder tripRecorder);
    }

    /**
     * logger is used both in the body and in the catch block, so it must not be null.
     */
    public TripRecorder(ReceiverContext logger, TripStatusListener statusChangedListener, DataReceiver locationSensor) {
        // Comparator by GPS time; the instance is not kept
        new Comparator<GpsFix>() {
            @Override
            public int compare(GpsFix locationA, GpsFix locationB) {
                return (int) (locationA.getGpsTime() - locationB.getGpsTime());
            }
        };
        try {
            this.statusListener = statusChangedListener;
            this.logger = logger;
            this.locationSensor = locationSensor;
            this.pointFilter = new PointFilter(logger);
            this.logger.log(false, "T_REC", "constructor", "TripRecorder has been called");
        } catch (Exception ex) {
            this.logger.log(true, "T_REC", "constructor", "Exception: " + ex.getLocalizedMessage());
        }
    }

    public void addFilter(TripFilter filter) {
        this.filters.add(filter);
    }

    public void addEventDetector(EventProcessor eventDetector) {
        this.eventDetectors.add(eventDetector);
    }

    public void startTrip(String tripId) {
        try {
            this.tripInProgress = true;
            this.logger.log(false, "T_REC", "startTrip called");
            this.locationSensor.addLocationListener(this.locationListener);
            this.logger.log(false, "T_REC", "startTrip", "Trip Started with tripId: " + tripId);
        } catch (Exception ex) {
            this.logger.log(true, "T_REC", "startTrip", "Trip with " + tripId + " - Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Fixes are ignored while no trip is in progress, when null, or once the status listener has
     * been cleared.
     */
    private void processGpsUpdate(GpsFix gpsLocationInfo) {
        try {
            if (!this.tripInProgress) {
                this.logger.log(false, "T_REC", "processGpsUpdate", "Trip is not in progress, hence returning");
            } else if (gpsLocationInfo == null) {
                this.logger.log(false, "T_REC", "processGpsUpdate", "BaseLocationSensor object is null");
            } else if (this.statusListener == null) {
                this.logger.log(false, "T_REC", "processGpsUpdate", "Trip status change listener is null");
            } else {
                // The very first fix goes to every detector's onLocationIgnored and is then
                // processed like any other fix.
                if (this.firstLocation == null) {
                    this.firstLocation = gpsLocationInfo;
                    for (EventProcessor eventDetector : this.eventDetectors) {
                        eventDetector.onLocationIgnored(gpsLocationInfo);
                    }
                }
                // The first rejecting filter ends processing, so the fix is neither buffered nor
                // seen by detectors; a filter that reports rates also passes its sample and report
                // rates to the logger's stopTrip.
                for (TripFilter filter : this.filters) {
                    if (filter.isRejected(gpsLocationInfo)) {
                        this.logger.log(false, "T_REC", "filtered: ", gpsLocationInfo.toString());
                        this.wasFiltered = true;
                        if (filter.shouldReportRates()) {
                            this.logger.stopTrip(filter.getSampleRate(), filter.getReportRate());
                        }
                        return;
                    }
                }
                // After filtered points, link this point to the last accepted one
                if (this.wasFiltered && this.lastLocation != null) {
                    GeoMath.applyLocation(gpsLocationInfo, this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), this.lastLocation.getGpsAccuracy());
                    this.wasFiltered = false;
                }
                this.lastLocation = gpsLocationInfo;
                this.pendingPoints.add(gpsLocationInfo);
                // A stationary fix clears the ending flag, which the detector loop below may set
                // again.
                if (gpsLocationInfo.isStationary()) {
                    this.tripEnding = false;
                }
                // Outliers are still buffered and delivered; they only skip event detection.
                if (this.pointFilter.isOutlier(gpsLocationInfo)) {
                    this.logger.log(false, "T_REC", "processGpsUpdate : Filtered point from event processing", gpsLocationInfo.toString());
                } else {
                    for (EventProcessor eventDetector2 : this.eventDetectors) {
                        // An active detector on a moving fix is skipped without calling process;
                        // otherwise process runs, and a false result marks the trip as ending.
                        if ((eventDetector2.isActive() && !gpsLocationInfo.isStationary()) || eventDetector2.process(gpsLocationInfo)) {
                        } else {
                            this.tripEnding = true;
                        }
                    }
                }
                // While the flag is set, fixes pile up in pendingPoints until a later stationary
                // fix clears it without any detector setting it again, or until stopTrip.
                if (!this.tripEnding) {
                    flushPoints();
                }
            }
        } catch (Exception ex) {
            this.logger.log(true, "T_REC", "processGpsUpdate", "Exception: " + ex.getLocalizedMessage());
        }
    }

    private synchronized void flushPoints() {
        for (GpsFix gps : this.pendingPoints) {
            this.statusListener.onLocationAdded(gps, this);
        }
        this.pendingPoints.clear();
    }

    /**
     * Returns a new list, empty when no detector has events, and clears each detector's events
     * once copied so the same event is not drained twice.
     */
    public List<SpeedEvent> drainEvents() {
        List<SpeedEvent> eventList = new ArrayList();
        for (EventProcessor ed : this.eventDetectors) {
            List<SpeedEvent> events = ed.getEvents();
            if (events != null && events.size() > 0) {
                eventList.addAll(events);
                ed.clearEvents();
            }
        }
        return eventList;
    }

    /**
     * tripId is passed to onTripStopped as its terminationId argument. Detectors are finished
     * before the final flush, and the listener is notified after it and then cleared.
     */
    public void stopTrip(int tripId, int terminationID) {
        try {
            this.tripInProgress = false;
            // The sensor and listener references are dropped, so this recorder receives no further
            // fixes and a second call skips removal.
            if (!(this.locationSensor == null || this.locationListener == null)) {
                this.locationSensor.removeLocationListener(this.locationListener);
                this.locationSensor = null;
                this.locationListener = null;
            }
            for (EventProcessor ed : this.eventDetectors) {
                ed.finish();
            }
            this.logger.log(true, "T_REC", "stopTrip", "Trip stopped with terminationId: " + tripId + " Type : " + terminationID);
            // With terminationID 10 the buffered fixes are never delivered.
            if (terminationID != 10) {
                flushPoints();
            }
            if (this.statusListener != null) {
                this.logger.log(false, "T_REC", "stopTrip", "mTripStatusChangedListener.onTripStopped called!");
                this.statusListener.onTripStopped(tripId, terminationID, this);
            } else {
                this.logger.log(false, "T_REC", "stopTrip", "mTripStatusChangedListener null, unable to call onTripStopped");
            }
            clearStatusListener();
        } catch (Exception ex) {
            this.logger.log(true, "T_REC", "stopTrip", "Exception: " + ex.getLocalizedMessage());
        }
    }

    public void clearStatusListener() {
        if (this.statusListener != null) {
            this.statusListener = null;
        }
    }
}
