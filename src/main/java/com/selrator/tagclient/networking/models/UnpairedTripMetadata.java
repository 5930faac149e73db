/*
 * The time span of a trip recorded by a tag, with no trip or user id. Its fields are public and
 * mutable, and the constructor takes tagId first, then the start time, then the end time.
 */
package com.selrator.tagclient.networking.models;

public class UnpairedTripMetadata {

    public long endTime;
    public long startTime;
    public String tagId;

    public UnpairedTripMetadata( String tagId, long startTime, long endTime) {
        this.tagId = tagId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "UnpairedTripMetadata{" +
                "endTime=" + endTime +
                ", startTime=" + startTime +
                ", tagId='" + tagId + '\'' +
                '}';
    }
}
