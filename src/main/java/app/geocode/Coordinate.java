/*
 * Mutable latitude and longitude pair with public fields and no range checks.
 */
package app.geocode;

/**
 * A latitude and longitude coordinate
 */
public class Coordinate {

    public double latitude;
    public double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
