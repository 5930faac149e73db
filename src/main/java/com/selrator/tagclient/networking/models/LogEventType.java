/*
 * Event kinds for log entries, each tied to the lowercase wire string that toValue returns; for
 * example, TAG_DISCONNECT maps to disconnect and METADATA_SEND to metadata.
 */
package com.selrator.tagclient.networking.models;

public enum LogEventType {
    TRIP_START("trip_start"),
    TRIP_STOP("trip_stop"),
    TRIP_STOP_INVALID("trip_stop_invalid"),
    AUTOMAGIC_SUCCESS("automagic_success"),
    AUTOMAGIC_FAILURE("automagic_failure"),
    TAG_DISCONNECT("disconnect"),
    METADATA_SEND("metadata"),
    PERSONAL_TRIP("personal_trip");

    private final String name;

    LogEventType(String name) {
        this.name = name;
    }

    public String toValue() {
        return name;
    }
}
