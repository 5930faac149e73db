package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's token callback (the SDK isn't served): told the push
 * token the device got.
 */
public interface PushTokenListener {

    void onPushTokenUpdated(String token);
}
