package com.urbanairship.push;

import android.app.NotificationManager;
import android.content.Context;

import com.urbanairship.provider.NotificationArguments;
import com.urbanairship.provider.NotificationProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Urban Airship push SDK's push manager (the SDK isn't served): the app's
 * listeners and notification provider, and the delivery of a received message: a message with an
 * alert is posted as a notification when user notifications are enabled, then the push listeners
 * and the notification listener are told.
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
            manager.notify(notificationIds.incrementAndGet(),
                    notificationProvider.createNotification(context, new NotificationArguments(message)));
        }
        for (PushListener listener : pushListeners) {
            listener.onPushReceived(message, posted);
        }
        NotificationListener listener = notificationListener;
        if (posted && listener != null) {
            listener.onNotificationPosted(new NotificationInfo(message));
        }
    }
}
