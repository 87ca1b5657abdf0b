/*
 * Starts the limit-release chain with no active network and waits for its finish broadcast. The
 * error info in that broadcast must carry cause UW1048, with no-connection set and time-out
 * cleared.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The limit-release chain started by its intent ends at its first stage when the device is offline. */
@RunWith(RobolectricTestRunner.class)
public class LimitReleaseTaskServiceTest {

    @Test
    public void offlineChainBroadcastsFinishWithNoConnectionError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        AtomicReference<Intent> finished = new AtomicReference<>();
        // The receiver stores the finish intent so that the polling loop can see it arrive.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.set(intent);
            }
        }, new IntentFilter(LimitReleaseTaskService.ACTION_LIMIT_RELEASE_TASK_FINISH));

        // The service is created and given its intent with start id 1, because Robolectric does
        // not run services on its own.
        Robolectric.buildService(LimitReleaseTaskService.class,
                new Intent(app, LimitReleaseTaskService.class)).create().startCommand(0, 1);

        // Polls for up to 10 seconds, idling the main looper each round so that the local
        // broadcast is delivered. On timeout, the assertNotNull below fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (finished.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Intent intent = finished.get();
        assertNotNull(intent);
        // The error info travels as a parcelable extra under EXTRA_KEY_ERROR_INFO.
        LimitReleaseTaskService.ErrorInfo info =
                intent.getParcelableExtra(LimitReleaseTaskService.EXTRA_KEY_ERROR_INFO);
        assertEquals(LimitReleaseTaskService.ErrorInfo.ERROR_CAUSE_UW1048, info.getErrorCause());
        assertTrue(info.isNoConnection());
        assertFalse(info.isTimeOut());
    }
}
