package com.urbanairship.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

/**
 * Stand-in for the Urban Airship push SDK's Firebase hand-over (the SDK isn't served): a message
 * that Firebase delivered to the app becomes a push message of the SDK's push manager.
 */
public class FirebaseMessageProcessor {

    public static void processMessage(Context context, RemoteMessage message) {
        UAirship.shared().getPushManager().deliver(context, new PushMessage(message.getData()));
    }
}
