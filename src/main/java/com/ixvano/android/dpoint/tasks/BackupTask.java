package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.AppLogger;
import cloudbackup.BackupPolicy;
import io.flutter.plugin.common.MethodChannel;
import plugin.FlutterPluginHub;
import sd.BackupServiceClient;

/**
 * Cloud backup: asks the Flutter side for the backup data ({@code backup_data} on the plugin
 * hub's method channel), sends it to the cloud backup app and waits for its answer. The result
 * (0 on success, else the backup app's error code, -1 when nothing could be sent or no answer
 * came) goes to {@link #onBackupFinished(int)}; an accepted request is recorded in
 * {@link BackupPolicy}.
 */
public class BackupTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "dpoint " + BackupTask.class.getSimpleName();

    /** Message {@code what} of a backup answer from the backup app. */
    private static final int MSG_BACKUP_RESULT = 255;
    /** Longest wait for the backup data and for the backup app's answer, in seconds. */
    private static final long WAIT_SECONDS = 30L;
    /** Application ID and key registered with the cloud backup app. */
    private static final String BACKUP_APP_ID = "APP_ID_PLACEHOLDER";
    private static final String BACKUP_APP_KEY = "APP_KEY_PLACEHOLDER";

    private final WeakReference<Context> mContextRef;

    /**
     * @param context calling context
     */
    public BackupTask(final Context context) {
        mContextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected Integer doInBackground(final Void... voids) {
        final Context context = mContextRef.get();
        if (context == null) {
            return -1;
        }
        final JSONObject data = requestBackupData();
        if (data == null) {
            AppLogger.debug(TAG, "no backup data");
            return -1;
        }
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            final int[] answer = {-1, -1};
            final Handler handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.what == MSG_BACKUP_RESULT) {
                        answer[0] = msg.arg1;
                        answer[1] = msg.arg2;
                        latch.countDown();
                    }
                }
            };
            final int requestId = BackupServiceClient.Companion.getInstance()
                    .requestBackup(context, BACKUP_APP_ID, BACKUP_APP_KEY, 1, true, data, handler);
            if (requestId == -1) {
                return -1;
            }
            if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS) || answer[1] != requestId) {
                AppLogger.debug(TAG, "no answer for request " + requestId);
                return -1;
            }
            if (answer[0] == 0) {
                new BackupPolicy(context).saveLastRequest(data);
            }
            return answer[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            thread.quitSafely();
        }
    }

    /**
     * Asks the Flutter side for the data to back up; the call is made on the main thread.
     *
     * @return the data, or null when there is none or no answer came
     */
    private JSONObject requestBackupData() {
        final MethodChannel channel = FlutterPluginHub.getInstance().getMethodChannel();
        if (channel == null) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final JSONObject[] data = {null};
        new Handler(Looper.getMainLooper()).post(() -> channel.invokeMethod("backup_data", "", new MethodChannel.Result() {
            @Override
            public void success(final Object result) {
                if (result instanceof Map && !((Map<?, ?>) result).isEmpty()) {
                    final JSONObject json = new JSONObject();
                    try {
                        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                            json.put(String.valueOf(entry.getKey()), entry.getValue());
                        }
                        data[0] = json;
                    } catch (JSONException e) {
                        AppLogger.w(TAG, "backup data: " + e);
                    }
                }
                latch.countDown();
            }

            @Override
            public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
                AppLogger.debug(TAG, "backup_data error " + errorCode + " " + errorMessage);
                latch.countDown();
            }

            @Override
            public void notImplemented() {
                latch.countDown();
            }
        }));
        try {
            latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return data[0];
    }

    @Override
    protected void onPostExecute(final Integer result) {
        onBackupFinished(result != null ? result : -1);
    }

    /**
     * Called on the main thread when the backup has finished.
     *
     * @param result 0 on success, else an error code
     */
    protected void onBackupFinished(final int result) {
        AppLogger.debug(TAG, "onBackupFinished result:" + result);
    }
}
