/*
 * Holds aggregate trip totals and a month name, all as already formatted strings that cannot
 * change once built.
 */
package com.selrator.garladex.model

data class TripSummaryCounts(
        val totalTrips: String,
        val totalMiles: String,
        val totalEvents: String,
        val totalBreakingEvents: String,
        val totalDistractedDrivingEvents: String,
        val totalHighSpeedEvents: String,
        val currentMonthName: String
)
