/*
 * IntentService that runs one background fetch per delivered intent and records the run in a
 * BackgroundLogEntry published through LogPublisher. createServiceIntent builds the explicit
 * intent that starts it, and createPendingIntent wraps that intent, reusing an existing
 * PendingIntent when one matches. Without fine location permission the fetch is skipped, but a
 * cancellation entry is still published.
 */
package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import android.Manifest;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.util.PendingIntentFactory;
import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;

public class BackgroundBleFetchIntentService extends IntentService {

    private static final int REQUEST_CODE = 10;

    public BackgroundBleFetchIntentService() {
        super("BackgroundWifiFetchIntentService");
    }

    static PendingIntent createPendingIntent(Context context, boolean required) {
        Intent intent = createServiceIntent(context);
        int flags = PendingIntent.FLAG_NO_CREATE;
        // FLAG_NO_CREATE only looks up a matching PendingIntent, so with required false a null
        // result means none is registered.
        PendingIntent pendingIntent = PendingIntentFactory.find(context, REQUEST_CODE, intent, flags);
        if (required && pendingIntent == null) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // Only when required does FLAG_UPDATE_CURRENT create one for the same request code and
            // intent.
            pendingIntent = PendingIntentFactory.create(context, REQUEST_CODE, intent, flags);
        }
        return pendingIntent;
    }

    static Intent createServiceIntent(Context context) {
        return new Intent(context, BackgroundBleFetchIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SdkLogger.logServiceStart(this, this.getClass());
        // 通信開始ログ追加
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setName("バックグラウンドフェッチ intent service");
        entry.setCategory("service");
        entry.setCode(17);
        if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            entry.setMessage("パーミッションがないため、キャンセルされました");
            LogPublisher.publish(this, entry);
            return;
        }

        BackgroundFetcher.FetchResult result = BackgroundFetcher.fetch(this, entry);
        // An error message takes precedence over an exception message; with neither, the entry
        // keeps the message it already has, and it is published in every case.
        if (result.error != null) {
            entry.setMessage("BackgroundFetch error:" + result.error);

        } else if (result.exception != null) {
            entry.setMessage("BackgroundFetch exception:" + result.exception);

        }
        // 通信ログ追加
        LogPublisher.publish(this, entry);

    }
}
