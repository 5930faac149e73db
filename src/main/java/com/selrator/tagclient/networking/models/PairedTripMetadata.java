/*
 * Trip metadata that ties a trip to a tag, device and user, with start and end times. Its fields
 * are set only by the constructor, and no getters are shown.
 */
package com.selrator.tagclient.networking.models;

public class PairedTripMetadata {
    private String deviceId;
    private long endTime;
    private long startTime;
    private String tagId;
    private String tripId;
    private String userId;

    /**
     * The constructor takes startTime before endTime, while the fields and toString list endTime
     * first, so arguments must follow the parameter order.
     */
    public PairedTripMetadata(String deviceId,
                              long startTime,
                              long endTime,
                              String tagId,
                              String tripId,
                              String userId) {
        this.deviceId = deviceId;
        this.endTime = endTime;
        this.startTime = startTime;
        this.tagId = tagId;
        this.tripId = tripId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "PairedTripMetadata{" +
                "deviceId='" + deviceId + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", tagId='" + tagId + '\'' +
                ", tripId='" + tripId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
