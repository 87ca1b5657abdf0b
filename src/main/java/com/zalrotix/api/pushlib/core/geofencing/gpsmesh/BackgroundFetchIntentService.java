/*
 * IntentService that runs one background fetch per intent and publishes a BackgroundLogEntry
 * describing the run. Unlike the BLE fetch service, it returns on a null intent before logging
 * anything. Without fine location permission it publishes a cancellation entry and stops;
 * otherwise it records any error or exception from BackgroundFetcher.
 */
package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;

public class BackgroundFetchIntentService extends IntentService {

    private static final int REQUEST_CODE = 10;

    public BackgroundFetchIntentService() {
        super(BackgroundFetchIntentService.class.getSimpleName());
    }

    static Intent createServiceIntent(Context context) {
        return new Intent(context, BackgroundFetchIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        SdkLogger.logServiceStart(this, this.getClass());
        // 通信開始ログ追加
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setName("バックグラウンドフェッチ");
        entry.setCategory("service");
        entry.setCode(18);
        if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            entry.setMessage("パーミッションがないため、キャンセルされました");
            LogPublisher.publish(this, entry);
            return;
        }
        // The same entry is passed to the fetcher and then published, so whatever the fetch
        // records on it is included; an error message wins over an exception message.
        BackgroundFetcher.FetchResult result = BackgroundFetcher.fetch(this, entry);
        if (result.error != null) {
            entry.setMessage("BackgroundFetch error:" + result.error);

        } else if (result.exception != null) {
            entry.setMessage("BackgroundFetch exception:" + result.exception);

        }
        // 通信ログ追加
        LogPublisher.publish(this, entry);

    }
}
