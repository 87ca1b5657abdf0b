/*
 * Runs a full cloud backup in a foreground service and broadcasts its result to a receiver in a
 * separate package. onStartCommand shows the notification, creates a one-count latch, starts
 * CloudBackupTask and only then passes the intent to the base class. onHandleCommand waits on that
 * latch for up to five seconds and then sends the response carrying the request id. The latch and
 * backupResult are shared between the task's listener and onHandleCommand, and a non-null latch
 * marks a backup in progress.
 */
package com.ixvano.android.dpoint.backup;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ixvano.android.dpoint.R;
import app.util.AppLogger;
import com.ixvano.android.dpoint.notification.NotificationChannelHelper;
import com.ixvano.android.dpoint.service.AdvancedIntentService;
import com.ixvano.android.dpoint.tasks.BackupTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * （クラウド）フルバックアップ用サービス
 */
public class FullCloudBackupService extends AdvancedIntentService {

    /** ログタグ */
    private static final String logTag = "dpoint " + FullCloudBackupService.class.getSimpleName();

    /** バックアップ結果 */
    private int backupResult = -1;
    /** バックアップ完了待ち合わせオブジェクト */
    private CountDownLatch backupLatch;
    /** バックアップリザルトリスナ */
    private final CloudBackupTask.BackupResultListener resultListener = new CloudBackupTask.BackupResultListener() {
        @Override
        public void onBackupResult(final int result) {
            // Any non-zero result is reported as failure, so a task result of 3 becomes -1 while 0
            // stays 0.
            FullCloudBackupService.this.backupResult = (result == 0) ? 0 : -1;
            // The latch is read into a local once, so the null check and countDown act on the same
            // object even if onHandleCommand clears the field.
            final CountDownLatch latch = FullCloudBackupService.this.backupLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    };

    /** コンストラクタ */
    public FullCloudBackupService() {
        super(logTag);
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        // Only the id extra is kept, defaulting to 0 when absent, and sendBackupResponse echoes it
        // back unchanged.
        if (intent == null) {
            return null;
        }
        final Bundle params = new Bundle();
        params.putLong("id", intent.getLongExtra("id", 0L));
        return params;
    }

    @Override
    protected void onHandleCommand(final Bundle params) {
        if (params == null) {
            // Without params no response is sent and nothing waits, but a backup already started
            // may still be running; its listener will then find no latch to release.
            backupLatch = null;
        } else {
            try {
                // If the task has not finished within five seconds, the wait simply ends and
                // backupResult still holds the -1 set in onStartCommand, so the caller receives
                // failure.
                backupLatch.await(5L, TimeUnit.SECONDS);
            } catch (final InterruptedException ie) {
                AppLogger.i(logTag, "failed to await popinfo update massage");
            } finally {
                backupLatch = null;
            }
            // The response is sent even after a timeout or interrupt, so each handled request gets
            // exactly one reply.
            sendBackupResponse(params);
        }
        // Runs on both paths, removing the backup notification whether or not a response was sent.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // A second request while a backup is pending is dropped before reaching the base class, so
        // it gets no response of its own.
        if (backupLatch != null) {
            return START_NOT_STICKY;
        }

        // If no notification can be shown, no backup is started and no response is sent.
        if (!showForegroundNotification()) {
            return START_NOT_STICKY;
        }

        // The failure value is reset before the task starts, so a late or missing callback reports
        // -1 rather than the previous run's outcome.
        backupResult = -1;
        backupLatch = new CountDownLatch(1);
        new CloudBackupTask(this, resultListener).execute();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * フォアグランドサービス実行用通知
     * @return true: OK/false: NG
     */
    private boolean showForegroundNotification() {
        final NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationMgr == null) {
            return false;
        }

        final NotificationChannelHelper channelMgr = new NotificationChannelHelper();
        channelMgr.createChannel(notificationMgr, FullCloudBackupService.this);
        final String channelId = channelMgr.getChannelId();

        final NotificationCompat.Builder notification = new NotificationCompat.Builder(FullCloudBackupService.this, channelId);
        notification.setSmallIcon(R.drawable.notification);
        notification.setContentTitle(getString(R.string.app_info_name));
        notification.setContentText(getString(R.string.full_backup_foreground_notification_text));
        // The resource id doubles as the notification id, so repeated starts replace the same
        // notification.
        startForeground(R.id.cloud_full_backup_foreground_service_id, notification.build());
        return true;
    }

    /**
     * バックアップレスポンス送信
     * @param params パラメタ
     */
    private void sendBackupResponse(final Bundle params) {
        final Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.cloudset", "com.ixvano.android.cloudset.backup.BackupResponseReceiver");
        intent.setAction("com.ixvano.android.cloudset.intent.action.RESPONSE_BACKUP_ALL");
        intent.putExtra("packageName", getPackageName());
        intent.putExtra("id", params.getLong("id"));
        intent.putExtra("result", backupResult);
        sendBroadcast(intent);
    }

    /**
     * クラウドバックアップ(フル) タスク
     */
    private static class CloudBackupTask extends BackupTask {
        /** バックアップリザルトリスナ */
        private final WeakReference<BackupResultListener> listener;

        /**
         * コンストラクタ
         *
         * @param context 呼び出し元コンテキスト
         */
        CloudBackupTask(final Context  context, final BackupResultListener listener) {
            super(context);
            // The task holds the listener weakly, and the listener stays reachable only through
            // the service's field.
            this.listener = new WeakReference<>(listener);
        }

        @Override
        protected void onBackupFinished(final int result) {
            // The parent's completion handling runs before the service is notified.
            super.onBackupFinished(result);
            if (listener.get() != null) {
                listener.get().onBackupResult(result);
            }
        }

        /** バックアップリザルトリスナ */
        interface BackupResultListener {
            /**
             * バックアップ結果通知
             *
             * @param result int 結果
             */
            void onBackupResult(final int result);
        }
    }
}
