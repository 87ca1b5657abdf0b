package com.zalrotix.geopop.sdk.callback;

import android.app.Notification;
import android.content.Context;

import com.zalrotix.geopop.sdk.model.UserNotification;

/**
 * Implemented by the app (class named by the string resource "geopop_class_notification_callback"):
 * builds the notification shown for a geopop local push.
 */
public interface NotificationCallback {

    /**
     * @return The notification to show, or null to show none.
     */
    Notification send(Context context, UserNotification notification);
}
