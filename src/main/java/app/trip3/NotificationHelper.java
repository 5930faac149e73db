package app.trip3;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Wraps a context to build notifications for a single channel id given at construction.
 */
public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;
    private String channelId;
    private Context context;

    public NotificationHelper(Context base, String channelId) {
        super(base);
        this.context = base;
        this.channelId = channelId;
    }

    /**
     * Creating the channel here calls an Oreo-only API, so this constructor must only be used on
     * Oreo or later.
     */
    public NotificationHelper(Context base, String channelId, String channelName, int importance) {
        super(base);
        this.context = base;
        this.channelId = channelId;
        createChannel(channelName, importance);
    }

    /**
     * Get the notification manager instance.
     *
     * @return NotificationManager instance
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Looked up lazily and cached for the helper's lifetime.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds and returns a Notification.Builder for the Oreo version.
     *
     * @param title    Notification title
     * @param body     Notification body
     * @param intent   Pending intent for notification action
     * @param iconResId Resource ID for small icon
     * @return Notification.Builder instance
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String title, String body, PendingIntent intent, int iconResId) {
        return new Notification.Builder(this, channelId)
                .setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent);
    }

    /**
     * Creates a notification channel.
     *
     * @param channelName Channel name
     * @param importance  Importance level
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(String channelName, int importance) {
        // Recreating an existing channel id updates its name but keeps the user's importance
        // setting, per NotificationManager behaviour.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Builds and returns a NotificationCompat.Builder for backward compatibility.
     *
     * @param title      Notification title
     * @param body       Notification body
     * @param intent     Pending intent for notification action
     * @param iconResId  Resource ID for small icon
     * @return NotificationCompat.Builder instance
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String body, PendingIntent intent, int iconResId) {
        // Falls back to this wrapper when the base context given to the constructor was null.
        if(context == null)
            context = this;
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(iconResId)
                .setPriority(0)
                .setSound(null)
                .setContentIntent(intent);
    }
}
