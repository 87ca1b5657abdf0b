/*
 * Schedules a one-shot JobScheduler job that shows a stored notification at its send time, and
 * runs that job when it fires. localPush writes the notification's row id into the job extras
 * under JOB_USER_NOTIFICATION_ID, and onStartJob reads it back, loads the row through
 * NotificationDao and hands it to GeopopIntentService.sentNotification, so both sides must keep
 * the same key.
 */
package com.zalrotix.geopop.sdk.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.zalrotix.geopop.sdk.util.SdkPreferences;
import com.zalrotix.geopop.sdk.db.NotificationDao;
import com.zalrotix.geopop.sdk.model.UserNotification;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GeopopJobPushService extends JobService {

	public GeopopJobPushService() {
		super();
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		PersistableBundle extras = params.getExtras();
		long id = extras.getLong("JOB_USER_NOTIFICATION_ID", 0);
		UserNotification n = NotificationDao.getNotification(this, id);
		GeopopIntentService.sentNotification(this, n);

		// Returning false tells the system the work is already done inside this call, so no later
		// jobFinished is expected.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		this.jobFinished(params, false);
		// Returning false asks the scheduler not to retry a stopped job.
		return false;
	}

	public static void localPush(Context context, UserNotification n) {
		JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		ComponentName component = new ComponentName(context, GeopopJobPushService.class);
		// Delay until the send time, clamped at zero: a send time 5000 ms ahead gives 5000, and
		// one already past gives 0, so the job runs at once.
		long sleep = n.getSendTime() - System.currentTimeMillis();
		if(sleep < 0) {
			sleep = 0;
		}

		SdkPreferences sdkPreferences = new SdkPreferences(context);
		// ジョブID
		int jobId = sdkPreferences.preferences.getInt("localpush_job_id", 3901);
		// すでに同一ジョブIDが存在する場合は別なIDを指定する
		boolean isConflict;
		List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
		if (allPendingJobs.size() > 0) {
			// 同じ通知のジョブが登録済みなら何もしない
			for (JobInfo jobInfo : allPendingJobs) {
				if (jobInfo.getExtras().getLong("JOB_USER_NOTIFICATION_ID", 0) == n.getId()) {
					return;
				}
			}
			// Rescans from the start after each bump, so with the default start of 3901 and
			// pending IDs 3901 and 3902 the result is 3903; with no pending jobs the stored or
			// default ID is used unchanged.
			do {
				isConflict = false;
				for (JobInfo jobInfo : allPendingJobs) {
					if (jobInfo.getId() == jobId) {
						isConflict = true;
						jobId++;
						break;
					}
				}
			} while (isConflict);
		}

		JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(jobId, component);
		PersistableBundle extras = new PersistableBundle();
		extras.putLong("JOB_USER_NOTIFICATION_ID", n.getId());
		jobInfoBuilder.setExtras(extras);
		// Setting the minimum latency and the override deadline to the same delay makes the job
		// due at about the send time.
		jobInfoBuilder.setMinimumLatency(sleep);
		jobInfoBuilder.setOverrideDeadline(sleep);

		jobScheduler.schedule(jobInfoBuilder.build());
	}

}
