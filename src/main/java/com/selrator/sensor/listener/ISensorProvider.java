/*
 * Declares paired start and stop calls for raw sensor streams, location fixes and activity
 * recognition. Each start takes a listener typed to the result it delivers, and the matching stop
 * ends that stream.
 */
package com.selrator.sensor.listener;

import android.hardware.SensorEvent;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

public interface ISensorProvider {
    /**
     * The accelerometer, barometer, gyroscope and gravity streams share one shape: a SensorEvent
     * listener plus an int frequency.
     */
    void startAccelerometerUpdates(ISensorListener<SensorEvent> listener,
                                   int frequency);
    void stopAccelerometerUpdates();

    void startBarometerUpdates(ISensorListener<SensorEvent> listener,
                               int frequency);
    void stopBarometerUpdates();

    void startGyroscopeUpdates(ISensorListener<SensorEvent> listener,
                               int frequency);
    void stopGyroscopeUpdates();

    void startGravityUpdates(ISensorListener<SensorEvent> listener,
                             int frequency);
    void stopGravityUpdates();

    /**
     * Location updates are limited by a minimum time in milliseconds and a minimum distance in
     * meters.
     */
    void startLocationUpdates(ISensorListener<Location> listener,
                              long milliSeconds,float distanceInMeters);
    void stopLocationUpdates();

    void startMotionActivityUpdates(ISensorListener<ActivityRecognitionResult> listener,
                                    long detectionIntervalMillis);

    void stopMotionActivityUpdates();

    /**
     * Transition updates are configured by a Play services ActivityTransitionRequest rather than
     * by an interval.
     */
    void startTransitionActivityUpdates(ISensorListener<ActivityTransitionResult> listener,
                                        ActivityTransitionRequest request);
    void stopTransitionActivityUpdates();
}
