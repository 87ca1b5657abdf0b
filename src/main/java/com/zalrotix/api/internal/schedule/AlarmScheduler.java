package com.zalrotix.api.internal.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Sets an inexact wake-up alarm at a given time.
 */
public class AlarmScheduler {

    private final AlarmManager alarmManager;
    private final long triggerAtMillis;

    private AlarmScheduler(Context context, long triggerAtMillis) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.triggerAtMillis = triggerAtMillis;
    }

    /**
     * @param context The context.
     * @param triggerAtMillis The alarm time (epoch milliseconds).
     * @return The scheduler.
     */
    public static AlarmScheduler create(Context context, long triggerAtMillis) {
        return new AlarmScheduler(context, triggerAtMillis);
    }

    /**
     * Sets the alarm to send the PendingIntent.
     *
     * @param pendingIntent The PendingIntent.
     */
    public void schedule(PendingIntent pendingIntent) {
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Cancels the alarm of the PendingIntent.
     *
     * @param pendingIntent The PendingIntent.
     */
    public void cancel(PendingIntent pendingIntent) {
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
