/*
 * Sends one display-result registration request over HTTP on a background thread, then releases a
 * latch the caller waits on. doInBackground gets the weakly held Context and calls
 * handleActionUserDisplayResult. That method asks DisplayResultRequester whether requests are
 * enabled, opens a connection for the stored info, reads the status code and logs the outcome. The
 * latch is counted down once on each return path of doInBackground, including a cleared Context
 * and a caught IOException, so a waiting thread is released whatever the result.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.util.AppLogger;
import com.ixvano.android.dpointsdk.displayresult.DisplayResultInfo;
import com.ixvano.android.dpointsdk.displayresult.DisplayResultRequester;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * ユーザ端末表示結果登録観測用のスレッドを生成するクラス.
 */
public class UserDisplayResultRequestTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "dpoint " + UserDisplayResultRequestTask.class.getSimpleName(); // タグ
    private final DisplayResultInfo mInfo; // 端末表示結果情報
    /**
     * Held weakly so a pending task does not keep the Context reachable; doInBackground has to
     * handle the reference having been cleared.
     */
    private final WeakReference<Context> mContextRef; // コンテキストの参照の弱い参照
    /**
     * Supplied by the caller and counted down once per run of doInBackground, never here in
     * handleActionUserDisplayResult.
     */
    private final CountDownLatch mCountDownLatch;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param info    表示結果情報
     * @param latch   カウントダウンラッチ
     */
    public UserDisplayResultRequestTask(@NonNull final Context context, @NonNull final DisplayResultInfo info, @NonNull final CountDownLatch latch) {
        super();
        mInfo = info;
        mCountDownLatch = latch;
        mContextRef = new WeakReference<>(context);
    }

    /**
     * ユーザ端末表示結果登録観測依頼.
     * @param context コンテキスト
     * @throws IOException 通信エラーが発生した場合
     */
    private void handleActionUserDisplayResult(@NonNull final Context context) throws IOException {
        DisplayResultRequester requester = new DisplayResultRequester();

        // Disabled requests return quietly with nothing logged; the latch is still counted down by
        // doInBackground afterwards.
        if (!requester.isRequestEnabled(context)) {
            return;
        }

        final HttpURLConnection connection = requester.openConnection(context, mInfo);
        if (connection == null) {
            AppLogger.debug(TAG, "Failed to user display result register request. NullPointerException");
            return;
        }
        int responseCode;
        // getResponseCode sends the request and reads the status; disconnect runs in finally so
        // the connection is released even when this throws, and the IOException then reaches
        // doInBackground.
        try {
            responseCode = connection.getResponseCode(); // 接続
        } finally {
            connection.disconnect();
        }
        if (responseCode == HttpURLConnection.HTTP_OK){
            AppLogger.debug(TAG, "" + mInfo.getSummary());
        } else {
            AppLogger.debug(TAG, "Failed to fetch data:" + responseCode);
        }
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        // Null once the Context has been collected; the task then logs, counts down and skips the
        // request entirely.
        final Context context = mContextRef.get();
        if (context == null) {
            AppLogger.info(TAG, "Context is Cleared.");
            mCountDownLatch.countDown();
            return null;
        }
        try {
            handleActionUserDisplayResult(context);
        } catch (IOException e) {
            AppLogger.debug(TAG, "Fail to request user display result.");
        }
        // Reached after success, disabled requests, a null connection or a caught IOException
        // alike.
        mCountDownLatch.countDown();
        return null;
    }
}
