/*
 * Runs a one-off background pass over stored Wi-Fi records and logs the outcome. onHandleIntent
 * first checks the shared push-service state. When that state is IDLE, the pass is skipped and
 * only a cancellation message goes into the log entry. Otherwise it reads every stored record
 * through the background fetcher and hands the records, with the state store, to WifiScanCache. It
 * then deletes the records it read and sets the state back to IDLE. The log entry is published on
 * both paths.
 */
package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.data.Database;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.data.WifiRecord;

import java.util.List;

public class BackgroundWifiFetchIntentService extends IntentService {
    /**
     * Builds an explicit intent for this service; being package-private, only code in this package
     * uses it to start the service.
     */
    static Intent createIntent(Context context) {
        return new Intent(context, (Class<?>) BackgroundWifiFetchIntentService.class);
    }

    public BackgroundWifiFetchIntentService() {
        super("BackgroundWifiFetchIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SdkLogger.logInvocation(this, getClass());
        final BackgroundLogEntry backgroundLogEntry = new BackgroundLogEntry();
        backgroundLogEntry.setTitle("バックグラウンドフェッチ");
        backgroundLogEntry.setCategory("service");
        backgroundLogEntry.setLevel(4);
        PushServiceStateStore stateStore = new PushServiceStateStore(this);
        if (stateStore.getState() == ServiceState.IDLE) {
            backgroundLogEntry.setMessage("バックグラウンド動作中ではないため、キャンセルされました");
        } else {
            DatabaseExecutor fetcher = new WifiPushNearbyHelper().getBackgroundFetcher(this);
            final List list = (List) fetcher.execute(new DatabaseExecutor.Transaction<List<WifiRecord>, Database>() {
                @Override
                public List<WifiRecord> run(Database backgroundSession) {
                    return backgroundSession.wifiRecordDao().findAll();
                }
            });
            // Processing comes before deletion, so if processScans throws, the records stay stored
            // and the state is not reset to IDLE.
            WifiScanCache.processScans(this, list, stateStore);
            fetcher.execute(new DatabaseExecutor.Transaction<Void, Database>() {
                @Override
                public Void run(Database backgroundSession) {
                    // The delete is given the same list that was read and processed above; the
                    // table is not re-queried.
                    backgroundSession.wifiRecordDao().remove(list);
                    return null;
                }
            });
            stateStore.setState(ServiceState.IDLE);
        }
        LogPublisher.publish(this, backgroundLogEntry);
    }
}
