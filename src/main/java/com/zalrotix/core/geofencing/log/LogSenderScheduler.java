package com.zalrotix.core.geofencing.log;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.schedule.AlarmScheduler;
import com.zalrotix.api.internal.schedule.IntervalCalculator;
import com.zalrotix.api.util.ScheduledLogSenderSettings;

/**
 * Starts and stops the alarm chain of {@link SendLogIntentService}.
 */
public final class LogSenderScheduler {

    private LogSenderScheduler() {
    }

    /**
     * Sets the first alarm one interval from now.
     *
     * @param context The context.
     * @param settings The settings.
     * @throws IllegalStateException when the sender is already started.
     */
    public static void schedule(Context context, ScheduledLogSenderSettings settings) {
        Intent intent = SendLogIntentService.createIntent(context);
        intent.putExtra("settings_interval", settings.getSendInterval());
        if (SendLogIntentService.createPendingIntent(context, intent, false) != null) {
            throw new IllegalStateException("ScheduledLogSender is already started.");
        }
        PendingIntent pendingIntent = SendLogIntentService.createPendingIntent(context, intent, true);
        long nextTime = new IntervalCalculator(SendLogIntentService.getPreferences(context))
                .calculateNextTime(settings.getSendInterval());
        AlarmScheduler.create(context, nextTime).schedule(pendingIntent);
    }

    /**
     * Cancels the alarm and its PendingIntent.
     *
     * @param context The context.
     */
    public static void cancel(Context context) {
        PendingIntent pendingIntent = SendLogIntentService.createPendingIntent(
                context, SendLogIntentService.createIntent(context), false);
        if (pendingIntent != null) {
            AlarmScheduler.create(context, 0).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
