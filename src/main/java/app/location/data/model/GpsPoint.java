/*
 * A fix built from plain values and handed to GpsFix. Altitude is passed ahead of bearing, and the
 * one time fills both of GpsFix's time arguments.
 */
package app.location.data.model;

import app.sensor2.GpsFix;

/**
 * A fix made up by the event processors between two real fixes; its time serves as both the fix
 * and the received time.
 */
public class GpsPoint extends GpsFix {
    public GpsPoint(long time, double latitude, double longitude, float speed, float accuracy, float bearing, double altitude) {
        super(latitude, longitude, speed, accuracy, altitude, bearing, time, time);
    }
}
