package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.DeepLinkListener;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;

import com.urbanairship.provider.NotificationArguments;
import com.urbanairship.provider.NotificationProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Urban Airship push SDK's push manager (the SDK isn't served): the app's
 * listeners and notification provider, and the delivery of a received message: a message with an
 * alert is posted as a notification when user notifications are enabled, then the push listeners
 * and the notification listener are told. A tap on the notification comes back through
 * NotificationOpenedReceiver: the notification listener is told, the message's deep link ("^d"
 * action) goes to the deep-link listener, and unless the listener handled the open, the
 * notification's own content intent is sent.
 */
public class PushManager {

    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final List<PushTokenListener> pushTokenListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger notificationIds = new AtomicInteger();
    private volatile NotificationListener notificationListener;
    private volatile NotificationProvider notificationProvider;
    private volatile boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void addPushTokenListener(PushTokenListener listener) {
        pushTokenListeners.add(listener);
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public void setNotificationProvider(NotificationProvider provider) {
        notificationProvider = provider;
    }

    public void deliver(Context context, PushMessage message) {
        boolean posted = userNotificationsEnabled && notificationProvider != null && message.getAlert() != null;
        if (posted) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = notificationIds.incrementAndGet();
            Notification notification = notificationProvider.createNotification(context, new NotificationArguments(message));
            Bundle data = new Bundle();
            for (Map.Entry<String, String> e : message.getData().entrySet()) {
                data.putString(e.getKey(), e.getValue());
            }
            Intent opened = new Intent(context, NotificationOpenedReceiver.class)
                    .putExtra("message", data).putExtra("contentIntent", notification.contentIntent);
            notification.contentIntent = PendingIntent.getBroadcast(context, id, opened,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(id, notification);
        }
        for (PushListener listener : pushListeners) {
            listener.onPushReceived(message, posted);
        }
        NotificationListener listener = notificationListener;
        if (posted && listener != null) {
            listener.onNotificationPosted(new NotificationInfo(message));
        }
    }

    void onNotificationOpened(PushMessage message, PendingIntent contentIntent) throws PendingIntent.CanceledException {
        NotificationListener listener = notificationListener;
        boolean handled = listener != null && listener.onNotificationOpened(new NotificationInfo(message));
        ActionValue deepLink = message.getActions().get("^d");
        DeepLinkListener deepLinkListener = UAirship.shared().getDeepLinkListener();
        if (deepLink != null && deepLinkListener != null) {
            // The listener's answer is ignored here; in the Airship SDK an answer of false makes
            // the SDK open the link itself.
            deepLinkListener.onDeepLink(deepLink.getString());
        }
        if (!handled && contentIntent != null) {
            contentIntent.send();
        }
    }
}
