/*
 * Job-scheduler path for sending tracking logs. It collects and sends them on a new thread, and
 * unlike the intent service it neither checks the tracking state nor schedules a next run.
 */
package com.zalrotix.core.geofencing.tracking.log;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class SendTrackLogJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Job callbacks run on the main thread, so collecting and sending move to a worker thread.
        // Returning true keeps the job open until jobFinished is called there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendTrackLogJobService context = SendTrackLogJobService.this;
                TrackLogSender.send(context, new TrackLogCollector().collect(context));

                jobFinished(params, false);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // Returning false means a stopped job is not rescheduled; the worker thread is not
        // interrupted by this.
        return false;
    }
}
