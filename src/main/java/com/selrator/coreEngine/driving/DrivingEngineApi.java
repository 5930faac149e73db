/*
 * Defines the calls through which trip detection and event modules reach the driving engine: data
 * exchange, trip settings, the data listener, sensor registration, event enabling, and the summary
 * and event callbacks for recorded samples.
 */
package com.selrator.coreEngine.driving;

import java.util.List;

import app.location.LocationSample2;
import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;
import app.sensor2.GpsFix;
import summary.TripSummary2;

public interface DrivingEngineApi {

    IDrivingEngineDataExchange getDataExchange();

    TripSummary2 getTripSettings();

    void setDataListener(DataListener listener);

    void startEngine();

    boolean registerSensors(List<GpsFix> sensors);

    boolean isEventEnabled(int eventType);

    DEMDrivingEngineManager.EventListener getEventListener();

    void onTripSummary(RecordedSample tripSettingSample, List<LocationSample2> list4Sum, boolean shouldGenerateTripScore);

    void onTripEvent(RecordedSample sample, List<LocationSample2> list);
}
