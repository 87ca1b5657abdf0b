/*
 * Runs a background location fetch when JobScheduler starts the job, then gives each
 * BackgroundFetchPlugin that ServiceLoader finds a turn. The permission check runs on the calling
 * thread, while the fetch, publishing and plugins run on a new thread that ends the job with
 * jobFinished. Unlike the IntentService variant, it neither reads nor writes a ServiceStateStore.
 */
package com.zalrotix.core.geofencing.blemesh;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;

import com.zalrotix.api.internal.plugin.BackgroundFetchPlugin;
import com.zalrotix.api.internal.util.SdkLogger;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;
import com.zalrotix.api.internal.log.LogPublisher;

import java.util.ServiceLoader;

/**
 * JobSchedulerから呼び出される
 * BLEからの位置情報を受け取る
 *
 */
public class BackgroundBleFetchJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParams) {
        SdkLogger.logServiceStart(this, getClass());

        final BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setTitle("バックグラウンドフェッチ jobService");
        logEntry.setType("job");
        logEntry.setCategory(8);

        if (!PermissionChecker.hasPermission(this, ACCESS_FINE_LOCATION)) {
            logEntry.setMessage("パーミッションがないため、キャンセルされました");
            LogPublisher.publish(this, logEntry);
            // Returning false tells JobScheduler that no work is still pending, so no jobFinished
            // call is expected on this path.
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundFetcher.FetchResult result = BackgroundFetcher.fetch(BackgroundBleFetchJobService.this, logEntry);

                if (result.error != null) {
                    logEntry.setMessage("BackgroundFetch error:" + result.error);
                } else if (result.exception != null) {
                    logEntry.setMessage("BackgroundFetch exception:" + result.exception);
                } else {
                    final Location location = result.location;
                    if(location != null) {
                        // パブリッシュ
                        BackgroundFetcher.publishLocation(BackgroundBleFetchJobService.this, location);
                    }
                }

                //ログ送信
                LogPublisher.publish(BackgroundBleFetchJobService.this, logEntry);

                // The fetch log has already been published, so the same entry is reused with
                // category 17 for the plugin logs.
                logEntry.setCategory(17);
                ServiceLoader<BackgroundFetchPlugin> modules = ServiceLoader
                        .load(BackgroundFetchPlugin.class);
                // Each plugin writes into the shared entry, which is published after every plugin,
                // so a plugin sees whatever earlier ones left in it.
                for (BackgroundFetchPlugin module : modules) {
                    module.onFetch(BackgroundBleFetchJobService.this, logEntry);
                    //ログ送信
                    LogPublisher.publish(BackgroundBleFetchJobService.this, logEntry);
                }

                // false asks JobScheduler not to reschedule; the call comes after all plugins
                // because calling it earlier would let the system treat the job as done while they
                // still run.
                jobFinished(jobParams, false);
            }
        }).start();

        // true keeps the job running until the worker thread calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
