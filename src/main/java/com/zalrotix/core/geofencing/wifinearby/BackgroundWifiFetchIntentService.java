/*
 * Moves nearby Wi-Fi records out of the database into WifiNearbyStorage, then returns the service
 * state to IDLE. The work runs on the IntentService worker thread. If the state is already IDLE,
 * no data is touched and only a cancellation message is logged. Otherwise all records are read,
 * saved, and deleted by the same list, and the state is reset. A background log entry is published
 * on both paths.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.data.Database;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.internal.util.SdkLogger;

import java.util.List;

public class BackgroundWifiFetchIntentService extends IntentService {

    public BackgroundWifiFetchIntentService() {
        super("BackgroundWifiFetchIntentService");
    }

    static Intent createServiceIntent(final Context context) {
        return new Intent(context, BackgroundWifiFetchIntentService.class);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        SdkLogger.logStart(this, getClass());

        // One log entry serves both branches; only the IDLE branch sets a message on it.
        final BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setTitle("バックグラウンドフェッチ");
        logEntry.setCategory("service");
        logEntry.setLevel(4);

        final ServiceStateStore stateStore = new ServiceStateStore(this);
        // Fetching only when not IDLE keeps this service from moving records while background
        // operation is off.
        if (stateStore.getState() == ServiceState.IDLE) {
            logEntry.setMessage("バックグラウンド動作中ではないため、キャンセルされました");
        } else {
            final DatabaseExecutor repository =
                    new WifiNearbyProvider().provideRepository(this);

            final List<WifiRecord> wifiList =
                    repository.execute(new DatabaseExecutor.Transaction<List<WifiRecord>, Database>() {
                        @Override
                        public List<WifiRecord> run(Database response) {
                            return response.wifiRecordDao().findAll();
                        }
                    });

            // Saving comes before the delete, so if the save throws, the records are still in the
            // database.
            WifiNearbyStorage.save(this, wifiList, stateStore);

            repository.execute(
                    new DatabaseExecutor.Transaction<Void, Database>() {
                        @Override
                        public Void run(Database response) {
                            // Deletes the list that was read, so only records that went through
                            // the save above are targeted.
                            response.wifiRecordDao().remove(wifiList);
                            return null;
                        }
                    });

            // Resetting to IDLE means a second run right after this one takes the cancellation
            // branch.
            stateStore.setState(ServiceState.IDLE);
        }

        // Reached on both paths, so every run leaves one published log entry.
        LogPublisher.publish(this, logEntry);
    }
}
