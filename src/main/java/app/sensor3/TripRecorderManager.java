/*
 * Runs one trip recording at a time: startTripRecording validates or generates a trip id and
 * creates a TripManager for it. It then builds a TripRecorder with four location filters and six
 * event processors. The recorder feeds each fix to the inner TripStatusListener, which adds
 * distance, speeds, idle time and research GPS-gap counts to a TripSummary2. Each time the
 * distance since the last save reaches the configured save distance, and again when the trip
 * stops, the listener passes its buffered fixes and the drained events to updateTripData. That
 * method sends the raw fixes to the client validator, filters them through LocationPostProcessor,
 * stores them through TripManager and notifies the TripRecordingListener. At trip end tripManager
 * and tripRecorder are cleared; isTripInProgress and isEnabled test both fields, and both logging
 * paths do nothing until setLogger supplies a StatusCallback.
 */
package app.sensor3;

import app.config.Storage;

import app.events.AccelerationEventProcessor;
import app.events.BaselineSpeedEventProcessor;
import app.events.BrakingEventProcessor;
import app.events.CorroboratedSpeedingProcessor;
import app.events.EventProcessor;
import app.events.SpeedAverager;
import app.events.SpeedEvent;
import app.events.SpeedingProcessor;
import app.events.StopEventProcessor;

import app.filters.FinalLocationFilter;
import app.filters.LocationPostProcessor;
import app.filters.PrimaryLocationFilter;
import app.filters.SecondaryLocationFilter;
import app.filters.TertiaryLocationFilter;
import app.filters.TripFilter;

import app.kernel.KernelDataListener;
import app.kernel.KernelDataReceiver;

import collision.telemetry.DataListener;
import collision.telemetry.ErrorDetails;
import collision.telemetry.RecordedSample;
import app.model.ResearchData;

import app.sensor2.GpsFix;

import app.settings.ConfigManager;
import app.settings.SettingsHolder;
import app.settings.SettingsStore;

import app.trip.TripManager;
import app.trip.TripRecorder;

import app.trip4.GeoMath2;
import app.trip4.StringUtils;
import summary.TripSummary2;

import trip.callbacks.StatusCallback;
import trip.callbacks.TripRecordingListener;
import trip.callbacks.TripSegmentValidator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

// Coordinates trip recording: starts and stops trips, builds the trip summary from
// incoming locations, forwards detected events and trip data to the listeners and
// writes diagnostic logs.
public class TripRecorderManager implements ReceiverContext {

    // -- infrastructure --

    private final ConfigManager configProvider;
    /**
     * Scratch buffer that processedListener fills while gpsProcessor.process runs; updateTripData
     * clears it before each batch and copies it back into the caller's list, so it only ever holds
     * the output of the latest batch.
     */
    private final List<GpsFix> processedLocations = new ArrayList<>();
    /**
     * Receives the per-fix result of gpsProcessor: kept fixes are appended to processedLocations,
     * and skipped fixes are only written to the error log, so they never reach TripManager.
     */
    private final LocationPostProcessor.Listener processedListener = new LocationPostProcessor.Listener() {
        @Override
        public void onLocationProcessed(GpsFix location) {
            processedLocations.add(location);
        }

        @Override
        public void onLocationSkipped(GpsFix location) {
            log(true, "K_CON", "processedListener onSkippedLocation", "SKIPPED POINT: location: " + location.toString());
        }
    };
    /**
     * Field initializers run in textual order, so processedListener is already assigned when it is
     * passed here; declaring this field above it would hand the post-processor a null listener.
     */
    private final LocationPostProcessor gpsProcessor = new LocationPostProcessor(processedListener);
    /**
     * Holds the SettingsHolder given to submitTripData and read through getSettings, for example
     * the research-mode flag checked on the first fix of a trip.
     */
    private SettingsStore tripDataProvider;

    // -- recording state --

    private StatusCallback logger;
    /**
     * Receives each raw fix batch in sendProcessedGpsData and is handed to every new TripManager
     * through onStatusChanged, so replacing it only reaches TripManager on the next
     * startTripRecording.
     */
    private TripSegmentValidator clientListener;
    private TripManager tripManager;
    private TripRecordingListener tripEventListener;
    /**
     * A non-null recorder marks a recording in progress: startTripRecording refuses to start while
     * it is set, and onTripStopped resets it to null.
     */
    private TripRecorder tripRecorder;
    private DataReceiver tripEventHandler;
    /**
     * Created together with each new recorder and never cleared at trip end, so getTripSummary
     * still returns the finished trip's summary until the next recording starts.
     */
    private TripStatusListener tripStatusListener;
    private KernelDataListener dataController;
    /**
     * Used by the time-format helpers through getTimeZone; it is replaced on every
     * startTripRecording call that is not refused because a trip is running.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * No logger can be set yet during construction, so this log call writes nothing.
     */
    public TripRecorderManager() {
        log(true, "K_CON", "constructor");
        // The data receiver is built first because the kernel receiver below and every
        // TripRecorder created later are given this same instance.
        tripEventHandler = new DataReceiver(this);
        dataController = new KernelDataReceiver(this, tripEventHandler);
        configProvider = new ConfigManager(this);
        tripDataProvider = new SettingsStore();
    }

    // -- trip lifecycle --

    private TripRecorder getTripRecorder() {
        // Creates the recorder lazily, together with a fresh TripStatusListener, so each new
        // recording starts with an empty summary, zeroed counters and an empty fix buffer.
        if (tripRecorder == null) {
            tripStatusListener = new TripStatusListener();
            tripRecorder = new TripRecorder(this, tripStatusListener, tripEventHandler);
        }
        return tripRecorder;
    }

    /**
     * Called at trip end, while tripManager is still non-null. Clearing the stored trip info
     * before dropping the reference makes isTripInProgress and isEnabled return false afterwards.
     */
    private void releaseTripProcessor() {
        tripManager.clearTripInfo();
        tripManager = null;
    }

    /**
     * Adds the four location filters to the recorder in the order Primary, Secondary, Tertiary,
     * Final; each filter receives this manager as its context.
     */
    private void registerCollectors(TripRecorder recorder) {
        List<TripFilter> collectors = new ArrayList<>();
        collectors.add(new PrimaryLocationFilter(this));
        collectors.add(new SecondaryLocationFilter(this));
        collectors.add(new TertiaryLocationFilter(this));
        collectors.add(new FinalLocationFilter(this));
        for (TripFilter c : collectors) {
            recorder.addFilter(c);
        }
    }

    /**
     * Each of the six detectors receives the validated trip id and this manager, and all are
     * registered before startTripRecording calls startTrip.
     */
    private void registerDataListeners(TripRecorder recorder, String tripId) {
        List<EventProcessor> detectors = new ArrayList<>();
        detectors.add(new SpeedingProcessor(this, tripId));
        detectors.add(new AccelerationEventProcessor(this, tripId));
        detectors.add(new BrakingEventProcessor(this, tripId));
        detectors.add(new StopEventProcessor(this, tripId));
        detectors.add(new CorroboratedSpeedingProcessor(this, tripId));
        detectors.add(new BaselineSpeedEventProcessor(this, tripId));
        for (EventProcessor d : detectors) {
            recorder.addEventDetector(d);
        }
    }

    /**
     * Runs before post-processing, so the client sees the unfiltered batch. Nothing is sent when
     * raw data is disabled in storage, when no client listener is set, or when the batch is empty.
     */
    private void sendProcessedGpsData(List<GpsFix> locations) {
        if (!getStorage().isRawDataEnabled() || clientListener == null) {
            log(false, "K_CON", "onTripDataUpdate", "Client couldn't write processed GPS data successfully." + "isRawDataEnabled :" + getStorage().isRawDataEnabled());
            return;
        }
        if (locations.size() > 0) {
            // The validator's boolean answer is only logged; it does not change what is stored.
            boolean status = clientListener.isValidSegment(locations);
            log(false, "K_CON", "onProcessedGPSData", "Sent processed GPS data to client. Task" + (status ? "successful." : "failed."));
        }
    }

    /**
     * Updates and sends trip data
     */
    private void updateTripData(TripSummary2 summary, List<GpsFix> locations, List<SpeedEvent> events) {
        // Works on the caller's list in place. After the post-processor runs, the list holds only
        // the kept fixes; for example, 10 fixes with 2 skipped leave 8, and only those 8 reach
        // TripManager. Any exception along the way is logged and swallowed, so a failed save
        // leaves the recording running.
        try {
            sendProcessedGpsData(locations);

            // The listener only appends, so without this clear the fixes of the previous batch
            // would be stored a second time.
            processedLocations.clear();
            gpsProcessor.process(locations);
            // The caller's list is emptied and refilled with the processed fixes, so its contents
            // change for the caller as well.
            locations.clear();
            locations.addAll(processedLocations);

            // With a null summary the fixes are still processed, but nothing is stored and no
            // listener is notified.
            if (summary != null) {
                tripManager.updateTripData(summary, locations, events);
                RecordedSample info = tripManager.getTripData();
                log(false, "K_CON", "onTripDataUpdate", "Distance covered before sending callback using DEKTripInfo obj: " + info.getDistance() + "," + info.getDistance());

                if (tripEventListener != null) {
                    // The summary is only marked ended in onTripStopped, so only the final save
                    // sends true and writes the total distance to the diagnostic messages.
                    if (summary.isTripEnded()) {
                        tripEventListener.onLocationRecorded(GeoMath2.copyTripSummary(info), true);
                        reportError("Trip information saved on trip end. " + "Total distance covered: " + summary.getTotalDistanceCovered() + " miles.");
                        log(true, "K_CON", "onTripDataUpdate", "onTripInformationSaved call back called on " + "trip end. Distance: " + summary.getTotalDistanceCovered());
                    } else {
                        tripEventListener.onLocationRecorded(GeoMath2.copyTripSummary(info), false);
                        log(false, "K_CON", "onTripDataUpdate", "Saving the trip at " + "Location: " + info.getEndLocation() + "summary.getTotalDistanceCovered()" + info.getDistance());
                    }
                } else {
                    log(false, "K_CON", "onTripDataUpdate", "mEventListener is null");
                }
            } else {
                log(false, "K_CON", "onTripDataUpdate", "summary is null");
            }
        } catch (Exception ex) {
            log(true, "K_CON", "onTripDataUpdate()", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Called after every fix. The trip stops when the summary's total distance exceeds the
     * configured maximum, or when the fix's GPS time minus the trip start time exceeds the maximum
     * time. For example, with a start of 1,000,000 ms, a fix at 4,700,000 ms and a 3600 s limit,
     * the 3,700,000 ms elapsed exceed 3,600,000, so the trip is stopped.
     */
    private void checkTripTermination(TripSummary2 summary, GpsFix location) {
        // Trip recording terminates when either the distance is greater than the maximum
        // recording distance, or the trip time is greater than the maximum recording time.
        int maxTimeMilliseconds = configProvider.getConfig().getMaxTripRecordingTime() * 1000;
        // For a resumed trip the start time is parsed from the stored record, so the elapsed time
        // includes the earlier part of the trip.
        if (summary.getTotalDistanceCovered() > configProvider.getConfig().getMaxTripRecordingDistance() || (location.getGpsTime() - summary.getStartTime()) > maxTimeMilliseconds) {
            log(false, "K_CON", "onLocationUpdate", "Stopped trip with Termination type 10, distanceSum is " + summary.getTotalDistanceCovered() + ", Maximum trip recording distance: "
                    + configProvider.getConfig().getMaxTripRecordingDistance() + ", Trip duration in milliseconds: " + summary.getDuration() + ", Maximum time in milliseconds: "
                    + maxTimeMilliseconds);
            // Uses termination ID 0 and type 10. Type 10 is neither of the types (14 or 3) for
            // which onTripStopped restores the backup summary.
            stopTrip(0, 10);
        }
    }

    // Public methods for consumer and other entry points

    public TripSummary2 getTripSummary() {
        // Null until the first recording creates a status listener.
        return tripStatusListener != null ? tripStatusListener.tripSummary : null;
    }

    /**
     * Returns true only for the call that first marks the current summary ignored; it returns
     * false when there is no summary, when the trip is already ignored, or when an exception is
     * caught.
     */
    public boolean ignoreCurrentTrip() {
        try {
            synchronized (tripStatusListener) {
                if (tripStatusListener != null) {
                    return tripStatusListener.setTripAsIgnored();
                }
            }
        } catch (Exception ex) {
            log(true, "K_CON", "ignoreTrip", "Exception" + ex.getLocalizedMessage());
        }
        return false;
    }

    public boolean isTripInProgress() {
        // All three conditions must hold; the first is false before any start and after
        // onTripStopped.
        return tripRecorder != null && tripManager != null && tripManager.getTripData() != null;
    }

    @Override
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Does nothing but log when no recorder exists. Otherwise it logs, reports the termination
     * values and asks the recorder to stop; exceptions are logged, not thrown.
     */
    @Override
    public void stopTrip(int terminationID, int terminationType) {
        try {
            if (tripRecorder != null) {
                log(false, "K_CON", "stopTrip", "Trip in progress, trip Recording stopped with termination ID: " + terminationID + ", & Termination Type: "
                        + terminationType);
                reportError("Trip stopped with termination ID: " + terminationID + " and termination type: " + terminationType);
                tripRecorder.stopTrip(terminationID, terminationType);
            } else {
                log(false, "K_CON", "stopTrip", "not stopping TripRecorder, as no trip is in progress");
            }
        } catch (Exception ex) {
            log(true, "K_CON", "stopTrip(int terminationId, int terminationType)", "Exception: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while a recording is set up; tripEventHandler is set in the constructor, so
        // the result follows tripRecorder and tripManager.
        return tripRecorder != null && tripEventHandler != null && tripManager != null;
    }

    @Override
    public SettingsHolder getSettings() {
        return tripDataProvider.getHolder();
    }

    /**
     * A null errorDetails is ignored; any other value is passed straight to the trip event
     * listener.
     */
    @Override
    public void setSettings(ErrorDetails errorDetails) {
        if (errorDetails != null) {
            tripEventListener.onTripSummary(errorDetails);
        }
    }

    /**
     * Builds "<time> : category : tag" and then " : text\n" for each string. For example, the
     * strings "a" and "b" give "<time> : K_CON : stopTrip : a\n : b\n". The time has millisecond
     * precision and is formatted with this manager as context. Nothing is sent without a logger or
     * with a null varargs array.
     */
    @Override
    public void log(boolean isError, String category, String tag, String... logStrings) {
        if (logger != null) {
            if (logStrings != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this));
                sb.append(" : ");
                sb.append(category);
                sb.append(" : ");
                sb.append(tag);
                for (String str : logStrings) {
                    sb.append(" : ");
                    sb.append(str);
                    sb.append("\n");
                }
                String message = sb.toString();
                logger.logEvent(isError, message);
            }
        }
    }

    @Override
    public Storage getStorage() {
        // Returns the configuration held by ConfigManager, which checkConfig replaces.
        return configProvider.getConfig();
    }

    /**
     * Joins the strings with a trailing newline after each and sends them through logMessage,
     * without a timestamp or category; with no logger or a null array it does nothing.
     */
    @Override
    public void reportError(String... errorString) {
        if (logger != null) {
            if (errorString != null) {
                StringBuilder sb = new StringBuilder();
                for (String str : errorString) {
                    sb.append(str);
                    sb.append("\n");
                }
                String message = sb.toString();
                logger.logMessage(message);
            }
        }
    }

    @Override
    public void onEventOccurred(SpeedEvent speedEvent) {
        log(false, "K_CON", "onEventOccurred", "Event Detected - Type: " + speedEvent.getType() + " Value: " + speedEvent.getFirstSpeedText());

        if (tripEventListener == null) {
            log(false, "K_CON", "onEventOccurred", "mEventListener == null");
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("     Event Detected \n");
            DataListener callbackRecData = GeoMath2.toTripEventInfo(speedEvent, this);
            // Maps the event type to a listener callback. Type 1 with empty end coordinates is a
            // start, sent with a duration of 0; with end coordinates it is an end. Types 401 and
            // 10401 notify only once end coordinates exist. Types 2 and 4 notify at once, and any
            // other type gets no callback but still produces the report below.
            switch (speedEvent.getType()) {
                case 1:
                    // Implementation of callback methods of speeding
                    if (StringUtils.isEmpty(speedEvent.getEndCoordinates())) {
                        log(false, "K_CON", "onEventOccurred", "start of speeding Detected");
                        // The start of an event has no end yet, so its duration is forced to 0
                        // before the copy is sent.
                        callbackRecData.setEventDuration(0.0d);
                        tripEventListener.onTripStopped(GeoMath2.copyTripEvent(callbackRecData));
                    } else {
                        log(false, "K_CON", "onEventOccurred", "end of speeding Detected");
                        tripEventListener.onTripResumed(GeoMath2.copyTripEvent(callbackRecData));
                    }
                    break;
                case 2:
                    // Implementation of callback methods of braking
                    log(false, "K_CON", "onEventOccurred", "Braking Detected");
                    tripEventListener.onTripCancelled(GeoMath2.copyTripEvent(callbackRecData));
                    break;
                case 4:
                    // Implementation of callback methods of acceleration
                    log(false, "K_CON", "onEventOccurred", "Acceleration Detected");
                    tripEventListener.onTripStart(GeoMath2.copyTripEvent(callbackRecData));
                    break;
                case 401:
                    // Implementation of callback methods of baseLineSpeeding
                    if (!StringUtils.isEmpty(speedEvent.getEndCoordinates())) {
                        log(false, "K_CON", "onEventOccurred", "On BaseLinespeeding Detected");
                        tripEventListener.onTripUpdate(GeoMath2.copyTripEvent(callbackRecData));
                    }
                    break;
                case 10401:
                    // Implementation of callback methods of onSpeeding
                    if (!StringUtils.isEmpty(speedEvent.getEndCoordinates())) {
                        log(false, "K_CON", "onEventOccurred", "On speeding Detected");
                        tripEventListener.onTripPaused(GeoMath2.copyTripEvent(callbackRecData));
                    }
                    break;
            }
            // When the converted record is null, the report holds only the header line.
            if (callbackRecData != null) {
                // Each report line gets its own current timestamp with milliseconds; numeric
                // fields use Locale.US, so decimals always print with a dot.
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      ").append("tripID :").append(callbackRecData.getTripId()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Event type: ").append(callbackRecData.getEventType()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Start Time: ").append(callbackRecData.getEventStartTime()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      End Time: ").append(callbackRecData.getEventEndTime()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Start Location: ").append(callbackRecData.getEventStartLocation()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      End Location: ").append(callbackRecData.getEventEndLocation()).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Duration: ").append(String.format(Locale.US, "%f", callbackRecData.getEventDuration())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      GPS Strength: ").append(String.format(Locale.US, "%d", callbackRecData.getGpsStrength())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Sensor Type: ").append(String.format(Locale.US, "%d", callbackRecData.getSensorType())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Sample Speed: ").append(String.format(Locale.US, "%f", callbackRecData.getSampleSpeed())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Speed Change: ").append(String.format(Locale.US, "%f", callbackRecData.getSpeedChange())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Sensor Start Reading: ").append(String.format(Locale.US, "%f", callbackRecData.getSensorStartReading())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Sensor End Reading: ").append(String.format(Locale.US, "%f", callbackRecData.getSensorEndReading())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Miles Driven: ").append(String.format(Locale.US, "%f", callbackRecData.getMilesDriven())).append("\n");
                sb.append(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this)).append(":      Event confidence: ").append(String.format(Locale.US, "%f", callbackRecData.getEventConfidence())).append("\n");
            }
            // The report is sent through reportError for every type, including types that got no
            // callback.
            reportError(sb.toString());
        } catch (Exception ex) {
            log(true, "K_CON", "onEventOccurred", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Returns the incoming tripId unchanged, not a validated one, when a recording is already
     * active. It returns an empty string if an exception occurs before an id is assigned.
     * Otherwise it returns the id that the recorder and TripManager were started with.
     */
    public String startTripRecording(String tripId, TimeZone timeZone) {
        if (tripRecorder != null) {
            reportError("Can't start trip recording when another trip is in progress." + " Trip in progress: " + tripId + "\n");
            log(false, "K_CON", "startTripRecording", "Trip is in progress, not starting another! trip_id: " + tripId);
            return tripId;
        }

        String validatedTripId = "";

        // A null time zone falls back to the device default, and the fallback is written to the
        // diagnostic messages.
        if (timeZone == null) {
            this.timeZone = TimeZone.getDefault();
            log(false, "K_CON", "startTripRecording", "timezone passed as null, setting as default: " + this.timeZone.getDisplayName());
            reportError("Timezone passed as null, setting default: " + this.timeZone.getDisplayName() + "\n");
        } else {
            this.timeZone = timeZone;
            log(false, "K_CON", "startTripRecording", "Time Zone: " + this.timeZone.getDisplayName());
        }

        try {
            tripRecorder = getTripRecorder();

            // An empty id is replaced by a generated one of 8 date digits followed by 32 hex
            // digits. A supplied id has its non-alphanumeric characters stripped. Both paths then
            // go through padOrTruncate.
            if (StringUtils.isEmpty(tripId)) {
                validatedTripId = generateTripId();
                validatedTripId = GeoMath2.padOrTruncate(validatedTripId);
                log(true, "K_CON", "startTripRecording", "Created new trip_id:" + validatedTripId);
                reportError("Created new Trip ID: " + validatedTripId + "\n");
            } else {
                validatedTripId = GeoMath2.stripNonAlphanumeric(tripId);
                validatedTripId = GeoMath2.padOrTruncate(validatedTripId);
            }

            log(false, "K_CON", "startTripRecording", "trip_id: " + validatedTripId);
            reportError("Started Trip Recording with Trip ID: " + validatedTripId);

            // The TripManager must exist before startTrip, because onLocationAdded drops every fix
            // while isTripInProgress is false.
            tripManager = new TripManager(validatedTripId, this);
            tripManager.onStatusChanged(clientListener);

            registerCollectors(tripRecorder);
            registerDataListeners(tripRecorder, validatedTripId);
            // Starting comes last, so all filters and detectors are registered before the first
            // fix is handled.
            tripRecorder.startTrip(validatedTripId);

        } catch (Exception ex) {
            log(true, "K_CON", "startTripRecording()", "Exception: " + ex.getLocalizedMessage());
        }

        return validatedTripId;
    }

    /**
     * Builds the id from the local date as yyyyMMdd followed by a random UUID with its four dashes
     * removed, 40 characters in all before padOrTruncate.
     */
    private String generateTripId() {
        String date = GeoMath2.formatTime(System.currentTimeMillis(), "yyyy-MM-dd", this);
        date = date.replaceAll("-", "");
        String uuidString = UUID.randomUUID().toString();
        uuidString = uuidString.replaceAll("-", "");
        return date + uuidString;
    }

    // Methods for initialization or config check of Manager

    /**
     * Register callback methods for trip updates
     */
    public void setTripEventListener(TripRecordingListener listener) {
        // With a null listener, the trip and event callbacks are logged as skipped instead of
        // delivered.
        tripEventListener = listener;
    }

    /**
     * Takes effect for TripManager only at the next startTripRecording, where onStatusChanged
     * passes it on; sendProcessedGpsData reads the field directly.
     */
    public void setClientListener(TripSegmentValidator listener) {
        clientListener = listener;
    }

    /**
     * Set the logger callback methods for diagnostic data
     */
    public void setLogger(StatusCallback logger) {
        // Until this is called, log and reportError discard everything.
        this.logger = logger;
    }

    public boolean submitTripData(SettingsHolder settings) {
        // Returns whatever the settings store reports for the new holder.
        return tripDataProvider.setHolder(settings);
    }

    public boolean checkConfig(Storage storage) {
        // Returns the configuration manager's answer for the new storage.
        return configProvider.setConfiguration(storage);
    }

    public KernelDataListener getDataController() {
        return dataController;
    }

    /**
     * Holds all per-recording state, because getTripRecorder creates a fresh instance for each
     * recording. The recorder calls onLocationAdded for each fix and onTripStopped once at the
     * end.
     */
    private class TripStatusListener implements TripRecorder.TripStatusListener {
        /**
         * Fixes received since the last save; they are copied and handed to updateTripData, then
         * cleared.
         */
        private final List<GpsFix> pendingLocations = new ArrayList<>();
        private SpeedAverager gapTracker;
        private TripSummary2 tripSummary;
        /**
         * A snapshot of the summary taken at the first fix of each run of slow fixes;
         * onTripStopped restores it for termination types 14 and 3.
         */
        private TripSummary2 backupTripSummary;
        /**
         * Running sum and count of normalized speeds for this recording only, so a resumed trip's
         * stored average is replaced by this session's mean on the first fix.
         */
        private float sumSpeed;
        private int locationCount;
        /**
         * GPS time at which a stationary stretch began, or 0 when the trip is not stationary.
         */
        private long lastLocationTime;
        private boolean firstLocation = true;
        /**
         * Distance added since the last save, compared against the storage save distance.
         */
        private double distanceSum;
        private LocationStatistics gpsGapProcessor;
        boolean distanceThresholdReached = false;

        /**
         * Creates a trip summary from the data of a previously recorded trip.
         *
         * @param sampledRecord: Current trip data containing trip data.
         */
        private TripSummary2 createTripSummary(RecordedSample sampledRecord) {
            // Rebuilds a summary from a stored record so that a resumed trip keeps adding to it. A
            // null record gives an empty summary, and a failure partway keeps the fields set
            // before it. The idle time is stored in seconds and converted here to milliseconds.
            // The cast binds before the multiplication, so a fractional value is truncated first:
            // 90.7 becomes 90000.
            TripSummary2 summary = new TripSummary2();

            if (sampledRecord != null) {
                try {
                    summary.setStartLocation(sampledRecord.getStartLocation());
                    // The stored start time has no milliseconds, so it is parsed with the matching
                    // seconds-only pattern.
                    summary.setStartTime(GeoMath2.parseTimeString(sampledRecord.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderManager.this));
                    summary.setTotalDistanceCovered((float) sampledRecord.getDistance());
                    summary.setAverageSpeed((float) sampledRecord.getAverageSpeed());
                    summary.setPeakAverageSpeed((float) sampledRecord.getMaxSpeed());
                    summary.setIdleTime((long) sampledRecord.getIdleTime() * 1000L);
                    summary.setIgnoreTime(sampledRecord.getTripIgnoreTime());
                    summary.setEndTime(sampledRecord.getEndTime());
                    try {
                        // research fields are stored as a JSON string; convert it back
                        // to the research data object.
                        String researchDataAsString = sampledRecord.getResearchData();
                        log(false, "K_CON", "updateTripSummaryForPreviousTrip", "researchDataAsString : " + researchDataAsString);
                        // Research data is restored only from a non-empty JSON string; a parse
                        // error is logged and the summary is kept without it.
                        if (researchDataAsString != null && researchDataAsString.length() > 0) {
                            ResearchData researchData = new Gson().fromJson(researchDataAsString, ResearchData.class);
                            summary.setResearchData(researchData);

                        } // end if , check of researchData is not null
                    } // end try block for parsing ResearchData
                    catch (Exception ex) {
                        log(true, "K_CON", "updateTripSummaryForPreviousTrip", "ResearchData : Exception: " + ex.getLocalizedMessage());
                    } // end of catch block

                } // end try
                catch (Exception ex) {
                    log(true, "K_CON", "updateTripSummaryForPreviousTrip", "Exception: " + ex.getLocalizedMessage());
                }
            } // end if , check for sampledRecord

            return summary;
        }

        /**
         * Calculate if the distance reaches the update threshold value
         *
         * @return boolean value indicating if threshold value is reached or not.
         */
        private boolean isDistanceThresholdReached() {
            // True once the distance since the last save reaches the save distance; for example,
            // with 0.5, increments of 0.2, 0.2 and 0.15 trigger on the third fix at 0.55.
            return distanceSum >= getStorage().getTripDataSaveDistance();
        }

        // TripRecorder callback
        @Override
        public void onLocationAdded(GpsFix location, TripRecorder recorder) {
            // Drops fixes while no trip is in progress and drops null fixes. On the first fix it
            // builds the summary, either resumed from the stored record or new. Each fix then
            // updates distances, the peak average, idle time and the average speed, saves once the
            // distance threshold is reached, and checks the limits.
            try {
                if (!isTripInProgress()) {
                    log(false, "K_CON", "onLocationUpdate", "Returning as isTripInProgress: " + isTripInProgress());
                    return;
                }

                if (location == null) {
                    log(false, "K_CON", "onLocationUpdate", "LocationEx object is null");
                    return;
                }
                // Only the first accepted fix of this listener creates the summaries and the speed
                // averager.
                if (tripSummary == null) {

                    RecordedSample sampledRecordedTrip = tripManager.getTripData();

                    long startTime = location.getGpsTime();
                    tripSummary = new TripSummary2();
                    backupTripSummary = new TripSummary2();

                    gapTracker = new SpeedAverager(TripRecorderManager.this);
                    tripSummary.setTripEnded(false);

                    // check if the trip is resumed
                    if (!StringUtils.isEmpty(sampledRecordedTrip.getStartLocation())) {
                        log(false, "K_CON", "onLocationUpdate", "update the trip summary with the previous tripData!!!");
                        // update the trip summary with the trip data of previous trip
                        tripSummary = createTripSummary(sampledRecordedTrip);
                    } else {
                        // new trip: fill in the start details
                        tripSummary.setStartLocation(location.getLatitude() + "," + location.getLongitude());
                        tripSummary.setStartTime(startTime);
                        sampledRecordedTrip.setStartLocation(tripSummary.getStartLocation());
                        sampledRecordedTrip.setStartTime(GeoMath2.formatTimeW3C(tripSummary.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderManager.this));
                        reportError("TRIP START DETAILS -- Start time: " + sampledRecordedTrip.getStartTime() + ", Start location: " + sampledRecordedTrip.getStartLocation());
                        log(false, "K_CON", "onLocationUpdate", "TripID:" + sampledRecordedTrip.getTripId() + ", Start time: " + sampledRecordedTrip.getStartTime() + ", Start locations: "
                                + sampledRecordedTrip.getStartLocation());
                        if (tripEventListener != null) {
                            log(false, "K_CON", "onLocationUpdate", "onTripRecordingStarted call back called with data");
                            tripEventListener.onSampleRecorded(GeoMath2.copyTripSummary(sampledRecordedTrip));
                        } else {
                            log(false, "K_CON", "onLocationUpdate", "mEventListener == null for onTripRecordingStarted(trip data)");
                        }
                    }
                    log(false, "K_CON", "onLocationUpdate", "New trip start time " + startTime);

                    // In research mode, collect GPS gap statistics into the research data.
                    if (getSettings().getSettings().getResearchEnabled()) {
                        if (tripSummary.getResearchData() == null) {
                            tripSummary.setResearchData(new ResearchData());
                        }
                        gpsGapProcessor = new LocationStatistics(TripRecorderManager.this, tripSummary.getResearchData().getGpsGapCounts(), tripSummary.getResearchData().getGpsGapDurations(), tripSummary.getResearchData().getGpsGapDistances());
                    } // end if , check for isResearchModeEnabled()
                } // end if , check for summary == null

                // The first fix below 2.75 in a run clones the summary before this fix's distance
                // is added. Later slow fixes keep that snapshot, and any faster fix discards it
                // and allows a new one. For example, speeds 3, 2, 1, 4 take a snapshot at the 2
                // and drop it at the 4.
                if (location.getNormalizedSpeed() < 2.75F) {
                    if (firstLocation) {
                        try {
                            backupTripSummary = (TripSummary2) tripSummary.clone();
                            firstLocation = false;
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            log(true, "K_CON", "onLocationUpdate", ":" + e.getLocalizedMessage());
                        }

                    }
                } else {
                    backupTripSummary = null;
                    firstLocation = true;
                }

                // Process the gps stat for each location
                try {
                    // Runs only in research mode, where the gap processor was created on the first
                    // fix.
                    if (gpsGapProcessor != null) {
                        gpsGapProcessor.addSample(location.getGpsTime(), location.getDistance());
                    }
                } // end try
                catch (Exception ex) {
                    log(true, "K_CON", "onLocationUpdate", "processGPSGapUpdate : Exception : " + ex.getLocalizedMessage());
                } // end of catch block

                float speed = location.getNormalizedSpeed();
                float distance = location.getDistance();
                // Total distance driven at low speed.
                if (speed < 5.0F) {
                    tripSummary.setLowSpeedDistance(tripSummary.getLowSpeedDistance() + distance);

                }
                tripSummary.setTotalDistanceCovered(tripSummary.getTotalDistanceCovered() + distance);

                // Update the average speed with peak detection
                float averageSpeed = gapTracker.updatePeakAverage(location);
                tripSummary.setPeakAverageSpeed(averageSpeed);

                // Accumulate the time spent standing still.
                if (lastLocationTime > 0) {
                    if (speed > 0) {
                        tripSummary.setIdleTime(tripSummary.getIdleTime() + (location.getGpsTime() - lastLocationTime));
                        lastLocationTime = 0;
                    }
                } else if (speed <= 0) {
                    lastLocationTime = location.getGpsTime();
                }

                // The average is the plain mean of all normalized speeds; for example, 10, 20 and
                // 30 give 20.
                sumSpeed += speed;
                locationCount++;
                distanceSum += distance;
                pendingLocations.add(location);

                // The count was just incremented, so this always holds and the division never
                // divides by zero.
                if (locationCount > 0) {
                    tripSummary.setAverageSpeed(sumSpeed / (float) locationCount);
                }

                tripSummary.setEndLocation(location.getLatitude() + "," + location.getLongitude());
                tripSummary.setLastLocationTime(location.getGpsTime());
                tripSummary.setLastLocationReceivedTime(location.getGpsTimeReceived());

                // Check if need to save trip
                if (isDistanceThresholdReached()) {
                    distanceThresholdReached = true;
                    distanceSum = 0;
                }
                if (distanceThresholdReached) {
                    distanceThresholdReached = false;
                    log(false, "K_CON", "onLocationUpdate", "invoking updateTripData!");

                    // A copy is passed because updateTripData rewrites its list in place;
                    // pendingLocations is cleared only after the save.
                    List<GpsFix> locationExList = new ArrayList<>();
                    if (pendingLocations != null && pendingLocations.size() > 0) {
                        locationExList.addAll(pendingLocations);
                    }
                    updateTripData(tripSummary, locationExList, tripRecorder.drainEvents());

                    pendingLocations.clear();
                }

                // Runs after any save, so a save triggered by this fix already includes it before
                // a possible stop.
                checkTripTermination(tripSummary, location);
            } catch (Exception ex) {
                log(true, "K_CON", "TripStatusChangedListenerImpl: onLocationUpdate()", "Exception: " + ex.getLocalizedMessage());
            }
        }

        @Override
        public void onTripStopped(int terminationID, int terminationType, TripRecorder recorder) {
            // Without a summary, meaning no fix was ever handled, nothing is saved, but the
            // listener is still told the recording stopped.
            if (tripSummary != null) {
                // For termination types 14 and 3, the summary returns to the snapshot taken at the
                // start of the current slow run, discarding what the slow fixes added since.
                if (backupTripSummary != null && (terminationType == 14 || terminationType == 3)) {
                    try {
                        tripSummary = (TripSummary2) backupTripSummary.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        log(true, "K_CON", "onTripStopped", "Exception " + e.getLocalizedMessage());
                    }
                }
                backupTripSummary = null;

                // Marking the summary ended makes updateTripData send the final callback with
                // true.
                tripSummary.setTerminationId(terminationID);
                tripSummary.setTerminationType(terminationType);
                tripSummary.setTripEnded(true);

                List<GpsFix> locationExList = new ArrayList<>();
                if (pendingLocations.size() > 0) {
                    locationExList.addAll(pendingLocations);
                }

                // The final save passes the remaining buffered fixes and the events drained from
                // the recorder that reported the stop.
                updateTripData(tripSummary, locationExList, recorder.drainEvents());
                pendingLocations.clear();

                if (tripEventListener == null) {
                    log(false, "onTripStopped", "mEventListener == null for onTripRecordingStopped");
                } else {
                    reportError("Trip stopped with termination type: " + terminationType + " and " + "termination ID: " + terminationID);
                    log(false, "onTripStopped", "onTripRecordingStopped callback called");
                    tripEventListener.onTripRecordingStopped();
                }
            } else {
                log(false, "K_CON", "onTripStopped", "Summary is null ");
                if (tripEventListener != null) {
                    tripEventListener.onTripRecordingStopped(); // notifying trip end even if trip manager encounters some error
                }
            }

            // Clearing the trip and the recorder allows the next startTripRecording; this listener
            // and its summary stay reachable through getTripSummary.
            releaseTripProcessor();
            tripRecorder = null;
        }

        /**
         * Sets the current trip as ignored
         *
         * @return true if succeeded, false otherwise
         */
        boolean setTripAsIgnored() {
            // Marks the summary ignored only once. The end time is the last fix's GPS time and the
            // ignore time is the current time, both formatted without milliseconds. A missing or
            // already ignored summary returns false.
            if (tripSummary != null) {
                if (!tripSummary.isIgnored()) {
                    tripSummary.setIgnored(true);
                    tripSummary.setEndTime(GeoMath2.formatTimeW3C(tripSummary.getLastLocationTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderManager.this));
                    tripSummary.setIgnoreTime(GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderManager.this));
                    log(false, "K_CON", "setTripAsIgnored", "Trip Ignore Time set to : " + GeoMath2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TripRecorderManager.this));
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }
    }
}
