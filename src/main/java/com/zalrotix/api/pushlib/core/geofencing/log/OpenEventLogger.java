package com.zalrotix.api.pushlib.core.geofencing.log;

import android.content.Context;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.pushlib.PushNotification;

/**
 * Logs that the user opened a push: 1 = the notification, 2 = the article, 3 = its URL. The
 * entry goes to the local log, which the log sender uploads.
 */
public class OpenEventLogger {

    public void log(Context context, PushNotification notification, int code) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTag("push");
        entry.setEvent("open");
        entry.setCategory("push");
        entry.setCode(code);
        entry.setMessage(String.valueOf(notification != null ? notification.getMessageId() : 0));
        LogPublisher.publish(context, entry);
    }
}
