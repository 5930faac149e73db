package com.urbanairship.provider;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for the Urban Airship push SDK's notification arguments (the SDK isn't served): the
 * message a notification is built for.
 */
public class NotificationArguments {

    private final PushMessage message;

    public NotificationArguments(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
