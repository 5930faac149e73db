package com.urbanairship.provider;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.PushMessage;

/**
 * Stand-in for the Urban Airship push SDK's notification builder (the SDK isn't served): a
 * notification with the config's small icon and the message's title and alert, cancelled when
 * tapped; subclasses extend the builder.
 */
public class NotificationProvider {

    private final AirshipConfigOptions configOptions;

    public NotificationProvider(Context context, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    protected NotificationCompat.Builder onExtendBuilder(Context context, NotificationCompat.Builder builder,
                                                        NotificationArguments arguments) {
        return builder;
    }

    public Notification createNotification(Context context, NotificationArguments arguments) {
        PushMessage message = arguments.getMessage();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null)
                .setSmallIcon(configOptions.notificationIcon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setAutoCancel(true);
        return onExtendBuilder(context, builder, arguments).build();
    }
}
