package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Receipt polling from the card screen's open time: the polling work is queued as job 1002 of
 * the polling service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPollingServiceTest {

    @Test
    public void startQueuesThePollingJob() {
        Application app = RuntimeEnvironment.getApplication();
        ReceiptPollingService.startReceiptPolling(app, System.currentTimeMillis());

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(1002);
        assertEquals(ReceiptPollingService.class.getName(), job.getService().getClassName());
    }
}
