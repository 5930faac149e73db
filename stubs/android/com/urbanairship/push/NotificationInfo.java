package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's posted-notification details (the SDK isn't served): the
 * message the notification shows.
 */
public class NotificationInfo {

    private final PushMessage message;

    public NotificationInfo(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
