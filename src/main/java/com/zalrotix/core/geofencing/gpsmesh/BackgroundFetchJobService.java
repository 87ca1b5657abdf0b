/*
 * Runs a background location fetch as a scheduled job, then hands the same log entry to every
 * BackgroundFetchPlugin that ServiceLoader finds. The permission check runs on the calling thread.
 * The fetch, the save, publishing and the plugin calls run on a new thread, and jobFinished closes
 * the job once all plugins return.
 */
package com.zalrotix.core.geofencing.gpsmesh;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.permission.PermissionChecker;
import com.zalrotix.api.internal.plugin.BackgroundFetchPlugin;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.util.SdkLogger;

import java.util.ServiceLoader;

public class BackgroundFetchJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        SdkLogger.logStart(this, this.getClass());
        final BackgroundLogEntry logEntry = new BackgroundLogEntry();
        logEntry.setName("バックグラウンドフェッチ");
        logEntry.setCategory("job");
        logEntry.setType(3);

        if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            logEntry.setMessage("パーミッションがないため、キャンセルされました");
            LogPublisher.publish(this, logEntry);
            // Returning false tells JobScheduler the job is already done, so no jobFinished call
            // is owed on this path.
            return false;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LocationFetcher.FetchResult fetchResult = LocationFetcher.fetchLocation(BackgroundFetchJobService.this, logEntry);
                    if (fetchResult.error != null) {
                        logEntry.setMessage("BackgroundFetch error:" + fetchResult.error);
                    } else if (fetchResult.exception != null) {
                        logEntry.setMessage("BackgroundFetch exception:" + fetchResult.exception);
                    } else if (fetchResult.location != null) {
                        LocationFetcher.saveLocation(BackgroundFetchJobService.this, fetchResult.location);
                    }
                    LogPublisher.publish(BackgroundFetchJobService.this, logEntry);

                    // The fetch entry is published before the type changes, so it goes out as type
                    // 3. Every plugin publication carries type 18 plus whatever message the fetch
                    // or an earlier plugin left on the shared entry.
                    logEntry.setType(18);
                    ServiceLoader<BackgroundFetchPlugin> plugins = ServiceLoader.load(BackgroundFetchPlugin.class);
                    for (BackgroundFetchPlugin plugin : plugins) {
                        plugin.onFetch(BackgroundFetchJobService.this, logEntry);
                        LogPublisher.publish(BackgroundFetchJobService.this, logEntry);
                    }

                    // Passing false asks for no reschedule. An exception thrown by a plugin would
                    // end the thread before this call.
                    BackgroundFetchJobService.this.jobFinished(params, false);
                }
            }).start();
            // True keeps the job alive until the worker thread calls jobFinished.
            return true;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
