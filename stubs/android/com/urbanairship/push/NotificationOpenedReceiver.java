package com.urbanairship.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Urban Airship push SDK's notification tap handling (the SDK isn't served): the
 * push manager's notifications send their taps here, with the message's data and the
 * notification's own content intent; the push manager handles the open (see PushManager).
 */
public class NotificationOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("message");
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }
        try {
            UAirship.shared().getPushManager()
                    .onNotificationOpened(new PushMessage(data), intent.getParcelableExtra("contentIntent"));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
