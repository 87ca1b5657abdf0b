/*
 * Job-scheduler variant of the background Wi-Fi fetch. It reads all Wi-Fi records, saves them to
 * WifiNearbyStorage, deletes the same list, publishes a log entry, and lets each
 * BackgroundFetchPlugin found by ServiceLoader add to that entry. Unlike the intent service, it
 * neither checks nor resets the ServiceState. The read happens on the thread that calls
 * onStartJob; everything after it runs on a new thread that ends the job with jobFinished.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.data.Database;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.plugin.BackgroundFetchPlugin;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.internal.util.SdkLogger;

import java.util.List;
import java.util.ServiceLoader;

public class BackgroundWifiFetchJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        SdkLogger.logStart(this, getClass());

        final BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setTitle("バックグラウンドフェッチ");
        logEntry.setCategory("job");
        logEntry.setLevel(4);

        final WifiNearbyRepository repository =
                new WifiNearbyProvider().provideRepository(this);

        // This query runs on the calling thread before the worker starts, and the list it returns
        // is captured by the worker for the save and the delete.
        final List<WifiRecord> wifiList =
                repository.execute(new DatabaseExecutor.Transaction<List<WifiRecord>, Database>() {
                    @Override
                    public List<WifiRecord> run(Database response) {
                        return response.wifiRecordDao().findAll();
                    }
                });

        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundWifiFetchJobService service = BackgroundWifiFetchJobService.this;

                //データ保存
                ServiceStateStore stateStore = new ServiceStateStore(service);
                // The save precedes the delete, so a failure while saving leaves the records in
                // the database.
                WifiNearbyStorage.save(service, wifiList, stateStore);

                repository.execute(
                        new DatabaseExecutor.Transaction<Void, Database>() {
                            @Override
                            public Void run(Database response) {
                                response.wifiRecordDao().remove(wifiList);
                                return null;
                            }
                        });

                //ログ
                LogPublisher.publish(service, logEntry);

                //拡張側フック
                for (BackgroundFetchPlugin plugin :
                        ServiceLoader.load(BackgroundFetchPlugin.class)) {
                    // Every plugin edits the same entry, and it is published again after each one.
                    // With two plugins the entry is published three times: once before the loop
                    // and once per plugin.
                    plugin.onFetch(service, logEntry);
                    LogPublisher.publish(service, logEntry);
                }

                //ジョブ終了
                BackgroundWifiFetchJobService.this.jobFinished(params, false);
            }
        }).start();

        //trueを返す場合は、jobFinishedでジョブ終了を明示する必要がある
        return true;
    }

    /**
     * A stopped job is not rescheduled, and the worker thread already running is not interrupted.
     */
    @Override
    public boolean onStopJob(final JobParameters params) {
        //再スケジュールしない
        return false;
    }
}
