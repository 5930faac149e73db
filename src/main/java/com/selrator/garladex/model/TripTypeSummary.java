/*
 * Mutable totals for one trip type: miles as a double and the trip count as a long, both zero and
 * the type null until their setters run.
 */
package com.selrator.garladex.model;

import com.selrator.garladex.utilities.trips.TripType;

public class TripTypeSummary {

    private double miles;
    private TripType tripType;
    private long trips;

    public double getMiles() {
        return miles;
    }

    public TripType getTripType() {
        return tripType;
    }

    public long getTrips() {
        return trips;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    public void setTrips(long trips) {
        this.trips = trips;
    }
}
