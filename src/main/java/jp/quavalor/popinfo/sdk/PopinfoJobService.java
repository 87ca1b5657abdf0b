/*
 * Runs SDK work on a JobIntentService. enqueueWorkStart picks a job ID from configuration and
 * enqueues the intent, and onHandleWork logs the intent and passes it on for processing.
 */
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import jp.quavalor.popinfo.sdk.common.PLog;
import jp.quavalor.popinfo.sdk.common.l;
import jp.quavalor.popinfo.sdk.manager.i_2;

public final class PopinfoJobService extends JobIntentService {

    /**
     * Enqueue JobService with work
     * @param context Context
     * @param work Intent
     */
    public static void enqueueWorkStart(Context context, Intent work) {
        // JobIDの取得
        int jobId;
        try {
            // A non-numeric value falls back to 9000. A null value does too, because
            // Integer.valueOf(null) throws NumberFormatException.
            jobId = Integer.valueOf(l.a(context, "popinfo_job_id"));
        } catch (NumberFormatException ne) {
            PLog.d("[PopinfoJobService] JobID value is invalied. Using Default JobID 9000.");
            jobId = 9000;
        }
        PLog.d("[PopinfoJobService] enqueueWork JobID: " + jobId);
        // JobIntentService requires the same job ID every time a given service class is enqueued.
        enqueueWork(context, PopinfoJobService.class, jobId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        PLog.d("[PopinfoJobService] onHandleWork()");
        PLog.i("[PopinfoJobService] Intent: " + intent.getAction());
        // Extras are listed only in SDK debug mode.
        if (PLog.isDebugSdk(this) && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                PLog.v(key + ": " + intent.getExtras().get(key));
            }
        }

        i_2.a(this, PopinfoJobService.class, intent);
    }
}
