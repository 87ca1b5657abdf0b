package com.ixvano.android.dpoint.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvano.android.dpoint.R;

/**
 * The app's notification channel: push messages, geo notifications and the foreground backup
 * notification all post to it.
 */
public class NotificationChannelHelper {

    /** Id of the app's notification channel. */
    public static final String CHANNEL_ID = "dpoint_notification";

    /**
     * Creates the channel (again creating an existing channel only updates its name).
     *
     * @param notificationManager the notification manager; null does nothing
     * @param context             any context (for the channel name)
     */
    public void createChannel(final NotificationManager notificationManager, final Context context) {
        if (notificationManager == null) {
            return;
        }
        final NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_info_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * @return the id of the channel
     */
    public String getChannelId() {
        return CHANNEL_ID;
    }
}
