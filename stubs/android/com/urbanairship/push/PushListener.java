package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's push callback (the SDK isn't served): told of each
 * received message and whether a notification was posted for it.
 */
public interface PushListener {

    void onPushReceived(PushMessage message, boolean notificationPosted);
}
