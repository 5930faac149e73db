package collision.telemetry;

import app.sensor2.GpsFix;

/**
 * GPS fix - latitude, longitude, altitude, speed, bearing & accuracy
 */
public class DekLocationData extends GpsFix
{

    /**
     * The argument order differs from the super call. Timestamp moves to the end, and accuracy
     * goes before altitude and bearing. Keep this mapping when changing either signature. The last
     * super argument is always 0L here.
     */
    public DekLocationData(long timestamp, double latitude, double longitude, float speed, float bearing, float accuracy, double altitude
    ) {
        super(latitude,longitude,speed, accuracy, altitude, bearing, timestamp, 0L);
    }

    @Override
    public String toString()
    {
        return "DEKLocationData{ " +
                " time=" + getGpsTime() +
                ", Current loc latitude=" + getLatitude() +
                ", Current loc longitude=" + getLongitude() +
                ", speed=" + getGpsSpeed() +
                ", altitude=" + getGpsAltitude() +
                ", bearing=" + getGpsBearing() +
                ", horizontalAccuracyMeters=" + getGpsAccuracy() +
                ", " + super.toString() +
                '}';
    }
}
