/*
 * Starts GeoInfoMonitorService with ACTION_START_GEO_PLA and inspects, through Robolectric
 * shadows, what the start left behind. It checks the SDK instance and searches the recorded
 * broadcasts for a "start" aimed at the GPS mesh handler's receiver. The "pending_intent" extra of
 * that broadcast is unwrapped to confirm that geofencing results are routed to
 * GeoFencingEventReceiver, the receiver driven in its own test.
 */
package com.ixvano.dpoint_apl_fence.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.zalrotix.api.GeofencingSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The apl_fence monitor service started with ACTION_START_GEO_PLA: the geofencing SDK is initialized through
 * AplFenceSettings, and GPS mesh geofencing is started with a result PendingIntent aimed at GeoFencingEventReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoInfoMonitorServiceTest {

    @Test
    public void startActionStartsGpsMeshGeofencingToTheEventReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Robolectric.buildService(GeoInfoMonitorService.class,
                new Intent(app, GeoInfoMonitorService.class).setAction("ACTION_START_GEO_PLA")).create().startCommand(0, 1);
        // Runs the main looper's pending tasks, so work posted during start-up is done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(GeofencingSdk.getInstance());
        Intent start = null;
        // Scans every broadcast sent so far and keeps the last one with action "start" for the GPS
        // mesh receiver class.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("start".equals(intent.getAction()) && intent.getComponent() != null && intent.getComponent()
                    .getClassName().equals("com.zalrotix.core.geofencing.gpsmesh.GpsMeshHandler_Receiver")) {
                start = intent;
            }
        }
        assertNotNull("GPS mesh geofencing not started", start);
        // The saved intent inside this PendingIntent names the component that will receive
        // geofencing results.
        PendingIntent result = start.getParcelableExtra("pending_intent", PendingIntent.class);
        assertTrue(shadowOf(result).getSavedIntent().getComponent().getClassName()
                .equals(GeoFencingEventReceiver.class.getName()));
    }
}
