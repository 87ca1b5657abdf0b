package bd;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixvano.dpoint_cloud_storage_backup.FullCloudBackupWorker;

/**
 * Reacts to a change of the docomo ID for the cloud storage backup: the backup held in the cloud
 * belongs to the previous ID, so a full backup is queued for the new one.
 */
public final class IdChangeHandler {

    private IdChangeHandler() {
    }

    /**
     * Queues a full cloud backup.
     *
     * @param context any context
     */
    public static void handle(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FullCloudBackupWorker.class).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueue(request);
    }
}
