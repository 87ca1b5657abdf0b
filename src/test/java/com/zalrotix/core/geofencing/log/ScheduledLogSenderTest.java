/*
 * The test publishes a log entry and marks the geofencing service state as RUNNING, because the
 * sender does not send while the SDK is idle. It then starts the sender and reads the alarm that
 * start set. It cancels that alarm and runs the alarm's service by hand, as the alarm would. The
 * test then checks the upload to /logs, the new alarm, and that stop leaves no PendingIntent
 * behind.
 */
package com.zalrotix.core.geofencing.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.GeofencingSdkTest;
import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.util.ScheduledLogSender;
import com.zalrotix.api.util.ScheduledLogSenderSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Scheduled log sending: start sets an alarm one interval ahead (a second start is refused); the alarm's service
 * uploads the log while geofencing runs and sets the next alarm; stop cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledLogSenderTest {

    @Test
    public void alarmUploadsTheLogAndSetsTheNextAlarm() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A single 200 response answers the one upload.
            server.enqueue(new MockResponse().setResponseCode(200));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            // With base URL "/", the upload lands on /logs.
            GeofencingSdkTest.initializeAt(server.url("/"));
            Context context = SdkServiceRegistry.getInstance().getContext();
            BackgroundLogEntry entry = new BackgroundLogEntry();
            entry.setMessage("scheduled entry");
            // The entry's message is later searched for in the upload body.
            LogPublisher.publish(context, entry);
            // A geofencing kind runs (the sending stops while the SDK is idle).
            new ServiceStateStore(app).setState(ServiceState.RUNNING);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

            // Job id 7 and an interval of 60 * 60 * 1000 = 3,600,000 ms, so the alarm is set one
            // hour ahead.
            ScheduledLogSender.start(app, new ScheduledLogSenderSettings.Builder().setJobId(7)
                    .setSendInterval(60 * 60 * 1000L).build());
            try {
                // Starting again while already started must throw IllegalStateException, even with
                // identical settings.
                ScheduledLogSender.start(app, new ScheduledLogSenderSettings.Builder().setJobId(7)
                        .setSendInterval(60 * 60 * 1000L).build());
                fail("started twice");
            } catch (IllegalStateException expected) {
                // already started
            }
            // The alarm's saved intent shows which component it would start, here
            // SendLogIntentService.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertNotNull("no alarm set", alarm);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(SendLogIntentService.class.getName(), fired.getComponent().getClassName());
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);

            // The first alarm was cancelled just before, so any alarm found after this call must
            // have been set by the service itself; onHandleIntent runs synchronously on the test
            // thread.
            Robolectric.buildService(SendLogIntentService.class, fired).create().get().onHandleIntent(fired);

            // Waits up to 5 s; the request is null if no upload was sent.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/logs", request.getPath());
            assertTrue(request.getBody().readUtf8().contains("scheduled entry"));
            // The service scheduled the next send.
            assertNotNull("next alarm not set", alarms.getNextScheduledAlarm());
            ScheduledLogSender.stop(app);
            // Once stopped, the lookup with false finds no PendingIntent for the service.
            assertNull(SendLogIntentService.createPendingIntent(app, new Intent(app, SendLogIntentService.class),
                    false));
        }
    }
}
