/*
 * Sends the SDK log once per run and then arms an alarm for its own next run, so runs keep
 * repeating at the carried interval while the service state is not IDLE. Each run waits up to two
 * minutes for the send to complete, then computes the next time and rearms the alarm.
 */
package com.zalrotix.core.geofencing.log;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.SendLogCallback;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.internal.schedule.AlarmScheduler;
import com.zalrotix.api.internal.schedule.IntervalCalculator;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.util.PendingIntentFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SendLogIntentService extends IntentService {
    public SendLogIntentService() {
        super("SendLogIntentService");
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent, boolean allowFallback) {
        // FLAG_NO_CREATE is tried first. FLAG_UPDATE_CURRENT, with the same request code 999, is
        // tried only when that yields null and allowFallback is true, so a caller passing false
        // can get null back.
        PendingIntent pendingIntent = PendingIntentFactory.create(context, 999, intent, PendingIntent.FLAG_NO_CREATE);
        if (allowFallback && pendingIntent == null) {
            pendingIntent = PendingIntentFactory.create(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    static Intent createIntent(Context context) {
        return new Intent(context, SendLogIntentService.class);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.zalrotix.core.geofencing.log.SendLogIntentService_pref", Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Returning while IDLE also skips rescheduling, so the repeating chain stops here.
        if (new ServiceStateStore(this).getState() == ServiceState.IDLE) {
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        GeofencingSdk.getInstance().sendLog(new SendLogCallback() {
            @Override
            public void onComplete(boolean success) {
                latch.countDown();
            }
        });

        try {
            // The wait is capped and its result is ignored, so a timeout or an interrupt still
            // falls through to rescheduling.
            latch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException ignored) {
        }

        // A missing extra defaults to one day: 24 × 60 × 60 × 1000 = 86,400,000 ms. Putting it
        // back on the next intent keeps the interval across runs.
        long interval = intent.getLongExtra("settings_interval", 24 * 60 * 60 * 1000);
        long nextTime = new IntervalCalculator(getPreferences(this)).calculateNextTime(interval);

        Intent nextIntent = createIntent(this);
        nextIntent.putExtra("settings_interval", interval);
        PendingIntent pendingIntent = createPendingIntent(this, nextIntent, true);

        AlarmScheduler alarm = AlarmScheduler.create(this, nextTime);
        alarm.schedule(pendingIntent);
    }
}
