/*
 * Runs one background location fetch on the IntentService worker thread and records the outcome in
 * one log entry, which is published at the end. The fetch runs only when the stored service state
 * is not IDLE and fine location permission is granted; otherwise a cancellation message is logged
 * instead.
 */
package com.zalrotix.core.geofencing.gpsmesh;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.internal.util.SdkLogger;

public class BackgroundFetchIntentService extends IntentService {
    public BackgroundFetchIntentService() {
        super("BackgroundFetchIntentService");
    }

    static Intent createIntent(Context context) {
        return new Intent(context, BackgroundFetchIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        SdkLogger.logStart(this, this.getClass());
        BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setName("バックグラウンドフェッチ");
        logEntry.setCategory("service");
        // Type 3 is the same value the job-based fetch uses for its own fetch entry.
        logEntry.setType(3);

        ServiceStateStore statusReader = new ServiceStateStore(this);
        String errorMsg = null;
        // The state check comes first, so an idle service is reported as idle even when permission
        // is also missing.
        if (statusReader.getState() == ServiceState.IDLE) {
            errorMsg = "バックグラウンド動作中ではないため、キャンセルされました";
        } else if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            errorMsg = "パーミッションがないため、キャンセルされました";
        } else {
            LocationFetcher.FetchResult fetchResult = LocationFetcher.fetchLocation(this, logEntry);
            // An error takes precedence over an exception, and a location is saved only when both
            // are null. If all three are null, nothing is saved and the message stays unset.
            if (fetchResult.error != null) {
                logEntry.setMessage("BackgroundFetch error:" + fetchResult.error);
            } else if (fetchResult.exception != null) {
                logEntry.setMessage("BackgroundFetch exception:" + fetchResult.exception);
            } else if (fetchResult.location != null) {
                LocationFetcher.saveLocation(this, fetchResult.location);
            }
        }
        if (errorMsg != null) {
            logEntry.setMessage(errorMsg);
        }
        LogPublisher.publish(this, logEntry);
    }
}
