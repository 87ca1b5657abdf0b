/*
 * Drives one geofencing entry end to end through GeoFencingEventReceiver, with a MockWebServer
 * standing in for both the geopop rule server and the Kinesis endpoint. Order matters: the server
 * must be running before its URLs are written into SdkPreferences, and the SDK is initialized
 * before the receiver gets its intent. Queued GeopopWork, installed as a Robolectric shadow, is
 * then run before the job scheduler is searched for the push job. The test starts that job by hand
 * in GeopopJobPushService and reads the posted notification back from the notification manager's
 * shadow.
 */
package com.ixvano.dpoint_apl_fence.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkSettings;
import com.zalrotix.api.GpsPoint;
import com.zalrotix.api.internal.transport.GeofencingResultHolder;
import com.zalrotix.api.internal.util.ParcelSerializer;
import com.zalrotix.core.geofencing.gps.GeofenceEventHandler;
import com.zalrotix.geopop.sdk.service.GeopopJobPushService;
import com.zalrotix.geopop.sdk.service.GeopopWork;
import com.zalrotix.geopop.sdk.util.SdkPreferences;

import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A geofencing entry reaching the apl_fence event receiver checks geopop in at the point: geopop loads the ECA rules
 * from its server, the rule of that point schedules its local push, and the push's job shows the app's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeopopWork.class)
public class GeoFencingEventReceiverTest {

    @Test
    public void entryAtARulesPointShowsItsLocalPush() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Paths under /geopop/eca/ get two rules: rule 1 at geopoint:42 with a
                    // CHECK_IN trigger and the Welcome action, and rule 2 at geopoint:43. Only
                    // point 42 is entered below, so the expected notification is rule 1's.
                    if (request.getPath().startsWith("/geopop/eca/")) {
                        return new MockResponse().setBody("{\"rules\":[{\"id\":1,\"place\":\"geopoint:42\","
                                + "\"trigger\":\"CHECK_IN\",\"actions\":[{\"id\":11,\"title\":\"Welcome\","
                                + "\"message\":\"2x points today\"}]},{\"id\":2,\"place\":\"geopoint:43\","
                                + "\"actions\":[{\"id\":12,\"title\":\"Other\"}]}]}");
                    }
                    // Any other path, such as the Kinesis endpoint, gets a fixed shard and
                    // sequence answer.
                    return new MockResponse().setBody("{\"ShardId\":\"s\",\"SequenceNumber\":\"1\"}");
                }
            });
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            // Clears work left by an earlier test, so runAll below runs only work queued for this
            // entry.
            GeopopWork.clear();
            GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
            // Both base addresses point into the mock server. commit writes them synchronously, so
            // they are in place before the receiver runs.
            new SdkPreferences(app).preferences.edit().putString("api_url", server.url("/geopop/").toString())
                    .putString("kinesis_endpoint", server.url("/kinesis/").toString()).commit();
            // Id 42 matches rule 1's place "geopoint:42".
            GpsPoint point = new GpsPoint.Builder().setRadius(50).setId(42).setName("Shop").setLatitude(35.5)
                    .setLongitude(139.5).build();
            GeofencingResult entry = GeofencingResult.create(GeofencingResult.EventType.ENTER,
                    Collections.singletonList(new GeofenceEventHandler.GpsPointEvent(point)));

            // The entry is packed the way the receiver reads it: a GeofencingResultHolder
            // serialized to bytes under the SDK's result extra.
            new GeoFencingEventReceiver().onReceive(app, new Intent().putExtra("com.zalrotix.api.EXTRA_GEOFENCING_RESULT",
                    ParcelSerializer.toBytes(new GeofencingResultHolder(entry))));
            // Runs the queued work now, before the scheduler is searched for a pending job.
            GeopopWork.runAll();

            JobInfo push = null;
            // Other jobs may be pending too. The last one whose service is GeopopJobPushService is
            // kept.
            for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
                if (job.getService().getClassName().equals(GeopopJobPushService.class.getName())) {
                    push = job;
                }
            }
            assertNotNull("no local push scheduled", push);
            // The job is started by hand with its own id and extras. The remaining JobParameters
            // arguments are null, 0 or false.
            Robolectric.buildService(GeopopJobPushService.class).create().get().onStartJob(new JobParameters(null, null,
                    push.getId(), push.getExtras(), null, null, 0, false, false, false, null, null, null));

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The push is looked up by tag "popinfo" and id 0. Its title and text must match rule
            // 1's Welcome action.
            Notification shown = shadowOf(notifications).getNotification("popinfo", 0);
            assertNotNull("no notification shown", shown);
            assertEquals("Welcome", shadowOf(shown).getContentTitle().toString());
            assertEquals("2x points today", shadowOf(shown).getContentText().toString());
        }
    }
}
