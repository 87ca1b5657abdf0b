/*
 * Runs one full cloud backup as a Worker in the foreground: it posts a notification, sends a
 * backup request through BackupApi with a Handler on its own HandlerThread, and blocks up to five
 * seconds for the reply. The handler keeps a copy of the reply whose arg2 equals the stored
 * requestId and releases backupLatch. doWork then evaluates that copy, saves the sent request body
 * through BackupPolicy when the code is in resultCodes, and broadcasts result to the
 * BackupResponseReceiver named in the intent. requestId is shared across the two threads under the
 * worker's lock, and the notification is cancelled on every path after it was posted.
 */
package com.ixvano.android.dpoint.backup;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.k_2;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.e_2;
import androidx.work.g_2;

import com.ixvano.android.dpoint.R;

import cloudset.BackupApi;
import cloudbackup.BackupPolicy;
import cloudbackup.BackupRequestBuilder;
import com.ixvano.android.dpoint.notification.NotificationChannelHelper;
import app.util.AppLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * バックグラウンドでのバックアップ処理を実現するWorker。<br>
 */
public class FullCloudBackupWorker extends Worker {

    /**
     * ログ出力用のタグ。
     */
    private static final String TAG = "dpoint " + FullCloudBackupWorker.class.getSimpleName();

    /**
     * リクエスト受付時の返却値とみなすリスト。<br>
     */
    private final List<Integer> resultCodes = new LinkedList<Integer>() {
        {
            add(0);
            add(-1);
            add(-33);
            add(-32);
            add(-39);
            add(-31);
            add(-411);
            add(-594);
            add(-2302);
            add(-2301);
            add(-2102);
        }
    };

    /**
     * バックアップ結果を通知するためのラッチ。
     */
    private CountDownLatch backupLatch;

    /**
     * バックアップAPI結果取得用ハンドラ。
     */
    private BackupHandler backupHandler;

    /**
     * 最後に発行したリクエストID。
     */
    private int requestId = -1;

    /**
     * バックアップ結果。
     */
    private int result = -1;

    /**
     * 最後に発行したリクエストパラメータ。<br>
     */
    private JSONObject requestBody;

    /**
     * 利用コンテキスト。<br>
     */
    private final Context context;

    /**
     * 通知マネージャ。<br>
     */
    private NotificationManager notificationManager;

    /**
     * コンストラクタ。<br>
     *
     * @param context 利用コンテキスト
     * @param workerParams ワーカパラメータ
     */
    public FullCloudBackupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * The result broadcast is sent only on the normal path. Early exits return a_2.a() without
     * broadcasting; those after the notification was posted cancel it.
     */
    @Override
    public ListenableWorker.a_2 doWork() {

        if (context == null) {
            return ListenableWorker.a_2.a();
        }

        // A null foregroundInfo means no NotificationManager was available; the worker then
        // returns before any request is sent.
        g_2 foregroundInfo = createForegroundInfo();
        if (foregroundInfo == null) {
            return ListenableWorker.a_2.a();
        }
        setForegroundAsync(foregroundInfo);

        // The latch is created before the request is sent so that a reply arriving immediately can
        // count it down.
        backupLatch = new CountDownLatch(1);

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // The handler runs on the new thread, so replies are not processed on the worker thread
        // that blocks on the latch below.
        backupHandler = new BackupHandler(handlerThread.getLooper());

        // Held while the id is stored, so a reply the handler gets meanwhile is matched after that.
        synchronized (this) {
            requestId = sendBackupRequest();
        }
        AppLogger.log(TAG, "send request:" + requestId);
        if (requestId == -1) {
            AppLogger.log(TAG, "Parameter error.");
            looper.quit();
            backupHandler = null;
            cancelNotification();
            return ListenableWorker.a_2.a();
        }

        try {
            // A false return means five seconds passed without any reply. Nothing is dispatched,
            // and the broadcast carries result -1.
            boolean result = backupLatch.await(5, TimeUnit.SECONDS);
            if (result) {
                dispatchMessage(backupHandler.resultMessage);
            }
        } catch (InterruptedException e) {
            AppLogger.logException(TAG, "waiting failed", e);
            looper.quit();
            cancelNotification();
            return ListenableWorker.a_2.a();
        }

        backupLatch = null;
        backupHandler = null;
        looper.quit();

        // Reached after a timeout as well as after a reply, so the receiver gets a broadcast
        // whenever a request id was obtained and the wait was not interrupted.
        sendResponseBroadcast(getInputData());

        cancelNotification();

        return ListenableWorker.a_2.c();
    }

    /**
     * バックアップリクエストを発行する。<br>
     *
     * @return リクエスト結果
     */
    private int sendBackupRequest() {

        if (context == null) {
            return -1;
        }

        BackupRequestBuilder bodyBuilder = new BackupRequestBuilder(context);
        JSONObject body = bodyBuilder.build();
        // The body is kept so onBackupResult can save exactly what was sent.
        requestBody = body;
        return requestBackup(body);
    }

    /**
     * バックアップを要求する。<br>
     *
     * @param requestParameter リクエストパラメータ
     * @return メソッド呼び出し結果
     */
    private int requestBackup(JSONObject requestParameter) {

        if (context == null) {
            return -1;
        }

        // Passes backupHandler, so this must be called after doWork creates the handler. The
        // returned value becomes requestId and is compared with arg2 of each reply.
        return BackupApi.requestBackup(context,
                "YOUR_BACKUP_CLIENT_ID",
                "YOUR_BACKUP_SERVICE_ID",
                1,
                true,
                requestParameter,
                backupHandler);
    }

    /**
     * 取得した結果を元に次のアクションを行う。<br>
     *
     * @param message 受信メッセージ
     */
    private void dispatchMessage(Message message) {

        if (message == null) {
            return;
        }

        // Only messages with what 255 are evaluated; any other leaves result at -1.
        switch (message.what) {
            case 255:
                onBackupResult(message.arg1);
                break;
            default:
                break;
        }
    }

    /**
     *
     * バックアップ結果の判定を行い結果を保持する。<br>
     *
     * @param resultCode バックアップ要求の返却値
     */
    private void onBackupResult(int resultCode) {

        // A code outside the list, such as 5, returns here: nothing is saved and result keeps its
        // previous value.
        if (!resultCodes.contains(resultCode)) {
            return;
        }

        // 前回のバックアップリクエストを記録
        if (context != null) {
            BackupPolicy backupPolicy = new BackupPolicy(context);
            backupPolicy.saveLastRequest(requestBody);
        }

        // For example, -33 is listed, so the request is saved but result becomes -1; only 0 yields
        // 0.
        result = (resultCode == 0) ? 0 : -1;
    }

    /**
     * ブロードキャストでバックアップ結果を返す。<br>
     *
     * @param data ワーカの入力データ
     */
    private void sendResponseBroadcast(e_2 data) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.cloudset", "com.ixvano.android.cloudset.backup.BackupResponseReceiver");
        intent.setAction("com.ixvano.android.cloudset.intent.action.RESPONSE_BACKUP_ALL");
        // The receiver gets this app's package name, the id taken from the input data (0 when
        // there is none) and the current result.
        intent.putExtra("packageName", context.getPackageName());

        if (data != null) {
            intent.putExtra("id", data.j("id", 0L));
        } else {
            intent.putExtra("id", 0);
        }
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }

    /**
     * 通知用の情報を作成する。<br>
     *
     * @return 情報
     */
    private g_2 createForegroundInfo() {

        if (context == null) {
            return null;
        }

        // Stored in a field so cancelNotification can remove the same notification later; while it
        // is null, cancelNotification does nothing.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        NotificationChannelHelper notificationChannelHelper = new NotificationChannelHelper();
        // The channel is created before the builder uses its id.
        notificationChannelHelper.createChannel(notificationManager, context);

        k_2.e_2 notificationBuilder = new k_2.e_2(context,
                notificationChannelHelper.getChannelId())
                .u(R.drawable.notification)
                .k(context.getString(R.string.app_info_name))
                .j(context.getString(R.string.full_backup_foreground_notification_text));

        // Posted with tag full_cloud_backup_notification and id 0, the same pair that
        // cancelNotification removes.
        notificationManager.notify("full_cloud_backup_notification", 0, notificationBuilder.b());

        return new g_2(R.id.cloud_full_backup_foreground_service_id, notificationBuilder.b());
    }

    /**
     * 通知をキャンセルする。<br>
     */
    private void cancelNotification() {

        if (notificationManager == null) {
            return;
        }

        notificationManager.cancel("full_cloud_backup_notification", 0);
    }

    /**
     * ハンドラクラス。<br>
     */
    private final class BackupHandler extends Handler {

        /**
         * 送信された結果を保持しておくメッセージ。<br>
         */
        Message resultMessage;

        @Override
        public void handleMessage(Message message) {

            // arg2 carries the request id that the reply belongs to.
            int id = message.arg2;
            // Read once into a local because doWork may set backupLatch to null while this runs.
            CountDownLatch latch = backupLatch;
            int sentId;
            synchronized (FullCloudBackupWorker.this) {
                sentId = requestId;
            }
            // A mismatched reply still releases the latch so doWork stops waiting early, but
            // resultMessage stays unset and dispatchMessage ignores it.
            if (sentId != id) {
                AppLogger.log(TAG, "CSBackup request UniqueId not matched");
                if (latch != null) {
                    latch.countDown();
                }
                return;
            }

            resultMessage = Message.obtain();
            // Copied because the Looper recycles the delivered message after handleMessage
            // returns, while doWork reads it on another thread.
            resultMessage.copyFrom(message);
            AppLogger.log(TAG, "CSBackup request result=" + message.arg1);
            if (latch != null) {
                latch.countDown();
            }
        }

        /**
         * コンストラクタ。<br>
         *
         * @param looper ルーパー
         */
        private BackupHandler(Looper looper) {
            super(looper);
        }
    }
}
