/*
 * Runs one background location fetch on the IntentService worker thread and reports it as a log
 * entry. It first reads the ServiceStateStore: an IDLE state cancels the work, and otherwise fine
 * location permission is required before BackgroundFetcher runs. A fetched location is published,
 * and after any permitted fetch the state is set back to IDLE. The log entry is published on every
 * path.
 */
package com.zalrotix.core.geofencing.blemesh;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;

/**
 * バックグランドでBLEメッシュに接続してLocationFetchを呼び出して
 * BLEからの位置情報を受け取る
 *
 */
public class BackgroundBleFetchIntentService extends IntentService {

    /**
     * インテントサービスクラス
     */
    public BackgroundBleFetchIntentService() {
        super("BackgroundWifiFetchIntentService");
    }

    /**
     * インテント作成
     *
     * @param context コンテキスト
     * @return  Intent
     */
    static Intent newIntent(Context context) {
        // Package-private, so only code in this package builds the start intent, and the intent
        // carries no extras.
        return new Intent(context, BackgroundBleFetchIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SdkLogger.logServiceStart(this, getClass());
        BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setTitle("バックグラウンドフェッチ intent service");
        logEntry.setType("service");
        logEntry.setCategory(8);

        //バックグラウンド中かモードのチェック
        ServiceStateStore serviceController = new ServiceStateStore(this);
        ServiceState currentMode = serviceController.getState();
        // IDLE means no background run is active, so the fetch is skipped and the state is left
        // unchanged.
        if (ServiceState.IDLE == currentMode) {
            logEntry.setMessage("バックグラウンド動作中ではないため、キャンセルされました");
        } else {
            if (PermissionChecker.hasPermission(this, ACCESS_FINE_LOCATION)) {
                BackgroundFetcher.FetchResult result = BackgroundFetcher.fetch(this, logEntry);

                // error is checked before exception, so when both are set only the error reaches
                // the log message.
                if (result.error != null) {
                    logEntry.setMessage("BackgroundFetch error:" + result.error);
                } else if (result.exception != null) {
                    logEntry.setMessage("BackgroundFetch exception:" + result.exception);
                } else {
                    final Location location = result.location;
                    // A result with no error, no exception and no location publishes nothing and
                    // leaves the message unset.
                    if(location != null) {
                        // パブリッシュ
                        BackgroundFetcher.publishLocation(this, location);
                    }
                }
                // Reset to IDLE after every permitted fetch, whether it failed or not; without
                // permission the state is left as it was.
                serviceController.setState(ServiceState.IDLE);
            } else {
                logEntry.setMessage("パーミッションがないため、キャンセルされました");
            }
        }

        //ログ送信
        LogPublisher.publish(this, logEntry);
    }
}
