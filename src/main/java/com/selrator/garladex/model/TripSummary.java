/*
 * Mutable totals for one month of trips: the month key, the trips themselves, their count, event
 * count and miles, and a per-type breakdown. Every value comes from setters. The lists stay null
 * until they are assigned, and tripCount is stored on its own rather than read from the list size,
 * so the two can differ.
 */
package com.selrator.garladex.model;

import java.util.List;

public class TripSummary {
    private String monthDate;
    private List<Trip> trips;
    private long tripCount;
    private int events;
    private double miles;
    private List<TripTypeSummary> tripTypeSummaryList;

    public int getEvents() {
        return events;
    }

    public double getMiles() {
        return miles;
    }

    public String getMonthDate() {
        return monthDate;
    }

    public long getTripCount() {
        return tripCount;
    }

    public List<TripTypeSummary> getTripTypeSummaryList() {
        return tripTypeSummaryList;
    }

    public List<Trip> getTrips() {
        return trips;
    }

    public void setEvents(int events) {
        this.events = events;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public void setMonthDate(String monthDate) {
        this.monthDate = monthDate;
    }

    public void setTripCount(long tripCount) {
        this.tripCount = tripCount;
    }

    public void setTripTypeSummaryList(List<TripTypeSummary> tripTypeSummaryList) {
        this.tripTypeSummaryList = tripTypeSummaryList;
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }
}
