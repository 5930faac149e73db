/*
 * Converts telemetry events into the beans the driving engine uploads, and builds the kernel's
 * Storage configuration from a DEMConfiguration. convertEvents sorts each event by type into one
 * of two lists through toEventInfo or toExtendedEventInfo, which copy the same fifteen fields. The
 * action strings are fixed once the class is initialised.
 */
package trip;

import android.util.Pair;

import collision.telemetry.DataListener;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.upload.EventDetail;

import java.util.ArrayList;
import java.util.List;

import app.config.Storage;

import trip.AppUtils;
import app.trip3.Logger;

public class BroadcastActions {

    /**
     * Each action is prefixed with AppUtils.getPackageName2() once, when the class loads.
     */
    public static final String stopTripAction = AppUtils.getPackageName2() + ".driving.ACTION_STOP_TRIP";
    public static final String ignoreTripAction = AppUtils.getPackageName2() + ".driving.ACTION_IGNORE_TRIP";
    public static final String addObjectionAction = AppUtils.getPackageName2() + ".driving.ACTION_ADD_OBJECTION";
    public static final String resumeTripAction = AppUtils.getPackageName2() + ".driving.ACTION_RESUME_TRIP";

    /**
     * Always returns a Pair of two non-null lists, each keeping input order. A null or empty input
     * gives two empty lists and one log line.
     */
    public static Pair<List<DEMEventInfo>, List<EventDetail>> convertEvents(final List<DataListener> eventInfoList) {
        List<DEMEventInfo> trackingEvents = new ArrayList<>();
        List<EventDetail> extendedTrackingEvents = new ArrayList<>();

        if(eventInfoList != null && eventInfoList.size() > 0) {
            for(DataListener event : eventInfoList) {
                // events of type 401 go to the second list
                if(event.getEventType() == 401) {
                    extendedTrackingEvents.add(toExtendedEventInfo(event));
                } else {
                    trackingEvents.add(toEventInfo(event));
                }
            }
        } else {
            Logger.logTaggedMessage("UTK", "convertToDEMEventInfoList", "eventInfoList is null");
        }

        return new Pair<>(trackingEvents, extendedTrackingEvents);
    }

    /**
     * Copies fields one by one into a new DEMEventInfo. The event must be non-null, since every
     * getter is called on it.
     */
    public static DEMEventInfo toEventInfo(DataListener event) {
        DEMEventInfo info = new DEMEventInfo();
        info.setSensorStartReading(event.getSensorStartReading());
        info.setSensorEndReading(event.getSensorEndReading());
        info.setTripID(event.getTripId());
        info.setGpsStrength(event.getGpsStrength());
        info.setSensorType(event.getSensorType());
        info.setSampleSpeed(event.getSampleSpeed());
        info.setSpeedChange(event.getSpeedChange());
        info.setMilesDriven(event.getMilesDriven());
        info.setEventStartTime(event.getEventStartTime());
        info.setEventEndTime(event.getEventEndTime());
        info.setEventStartLocation(event.getEventStartLocation());
        info.setEventEndLocation(event.getEventEndLocation());
        info.setEventDuration(event.getEventDuration());
        info.setEventType(event.getEventType());
        info.setEventConfidence(event.getEventConfidence());
        return info;
    }

    /**
     * Method used to build configuration object to be consumed by the kernel
     *
     * @param config
     * @return an instance of Storage
     */
    public static Storage buildConfig(DEMConfiguration config) {
        // Creates a new Storage on each call with eleven settings, ten of them read from the
        // configuration.
        Storage storage = new Storage();

        storage.setAccelerationEventSuppression(config.isAccelerationEventSuppressionEnabled());
        storage.setAccelerationThreshold(config.getAccelerationThreshold());
        storage.setAirplaneModeDuration(config.getAirplaneModeDuration());
        storage.setBrakingEventSuppression(config.isBrakingEventSuppressionEnabled());
        storage.setBrakingThreshold(config.getBrakingThreshold());
        // The confidence threshold is fixed at 0.5 and is not taken from the configuration.
        storage.setConfidenceThreshold(0.5f);
        storage.setMaximumPermittedSpeed(config.getMaximumPermittedSpeed());
        storage.setMaxTripRecordingDistance(config.getMaxTripRecordingDistance());
        storage.setMaxTripRecordingTime(config.getMaxTripRecordingTime());
        storage.setRawDataEnabled(config.isRawDataEnabled());
        storage.setSpeedLimit(config.getSpeedLimit());

        return storage;
    }

    /**
     * Builds an EventDetail from an event info.
     *
     * @param eventInfo to build extendedEventInfo from
     * @return EventDetail instance built from eventInfo
     */
    private static EventDetail toExtendedEventInfo(DataListener eventInfo) {
        // Performs the same copy as toEventInfo, but into an EventDetail, the type held in the
        // second list of convertEvents.
        EventDetail extendedEventInfo = new EventDetail();

        extendedEventInfo.setSensorStartReading(eventInfo.getSensorStartReading());
        extendedEventInfo.setSensorEndReading(eventInfo.getSensorEndReading());
        extendedEventInfo.setTripID(eventInfo.getTripId());
        extendedEventInfo.setGpsStrength(eventInfo.getGpsStrength());
        extendedEventInfo.setSensorType(eventInfo.getSensorType());
        extendedEventInfo.setSampleSpeed(eventInfo.getSampleSpeed());
        extendedEventInfo.setSpeedChange(eventInfo.getSpeedChange());
        extendedEventInfo.setMilesDriven(eventInfo.getMilesDriven());
        extendedEventInfo.setEventStartTime(eventInfo.getEventStartTime());
        extendedEventInfo.setEventEndTime(eventInfo.getEventEndTime());
        extendedEventInfo.setEventStartLocation(eventInfo.getEventStartLocation());
        extendedEventInfo.setEventEndLocation(eventInfo.getEventEndLocation());
        extendedEventInfo.setEventDuration(eventInfo.getEventDuration());
        extendedEventInfo.setEventType(eventInfo.getEventType());
        extendedEventInfo.setEventConfidence(eventInfo.getEventConfidence());

        // Makes sure the event output is non-null: an existing array is kept, otherwise an empty
        // float array is stored.
        extendedEventInfo.setEventOutput(extendedEventInfo.getEventOutput() != null ? extendedEventInfo.getEventOutput() : new float[0]);
        return extendedEventInfo;
    }
}
