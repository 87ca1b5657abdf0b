/*
 * Sends collected tracking logs and then re-arms itself with an alarm, forming a repeating loop
 * that lasts only while TrackingState reports running. Each run collects logs and hands them to
 * TrackLogSender. It then reads the next interval from this service's private preferences and
 * schedules the same service intent for now plus that interval. The pending intent always uses
 * request code 999, so callers of getPendingIntent with this service intent address one pending
 * intent.
 */
package com.zalrotix.core.geofencing.tracking.log;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.internal.schedule.AlarmScheduler;
import com.zalrotix.api.internal.schedule.IntervalCalculator;
import com.zalrotix.api.internal.tracking.TrackingState;
import com.zalrotix.api.internal.util.PendingIntentFactory;

public class SendTrackLogIntentService extends IntentService {

    public SendTrackLogIntentService() {
        super("SendLogIntentService");
    }

    /**
     * Looks up an existing pending intent first. When shouldNoCreate is false, that lookup result
     * is returned as is, possibly null. When it is true, a missing one is created with
     * FLAG_UPDATE_CURRENT.
     */
    public static PendingIntent getPendingIntent(final Context context, final Intent intent, final boolean shouldNoCreate) {
        PendingIntent pendingIntent = PendingIntentFactory.getService(context, 999, intent, PendingIntent.FLAG_NO_CREATE);

        if (!shouldNoCreate || pendingIntent != null) {
            return pendingIntent;
        }

        return PendingIntentFactory.getService(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static Intent createServiceIntent(final Context context) {
        return new Intent(context, SendTrackLogIntentService.class);
    }

    public static SharedPreferences getPreferences(final Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("com.zalrotix.core.geofencing.track.SendLogIntentService_pref", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        TrackingState state = new TrackingState(this);
        // Returning here also skips the rescheduling below, which is what ends the loop once
        // tracking is no longer running.
        if (!state.isRunning()) {
            return;
        }

        TrackLogSender.send(this, new TrackLogCollector().collect(this));

        SharedPreferences pref = getPreferences(this);

        // The interval is added to currentTimeMillis, so it is in milliseconds: 600000 stored
        // under TrackLogSender.intervalKey puts the next run ten minutes ahead.
        long interval = new IntervalCalculator(pref).getInterval(TrackLogSender.intervalKey);

        Intent serviceIntent = createServiceIntent(this);
        // Passing true makes sure a pending intent exists for the alarm even if none was
        // registered before.
        PendingIntent pendingIntent = getPendingIntent(this, serviceIntent, true);

        AlarmScheduler.create(this, System.currentTimeMillis() + interval).schedule(pendingIntent);
    }
}
