/*
 * Sends display-result notification requests over HTTP from a started service, doing the queued
 * work on its own background thread. onStartCommand turns each intent into DisplayResultParams. An
 * intent with an impression URL is sent at once as a single GET. Any other intent is added to
 * DisplayRequestQueue. In both cases a message is posted to ServiceHandler after a one-second
 * delay. The handler drains the queue batch by batch: it builds requests for each batch, runs them
 * on the AsyncTask thread pool, waits a bounded time for them, and then calls stopSelf with the
 * most recent startId. The looper, handler and queue are created in onCreate and torn down in
 * onDestroy.
 */
package com.ixvano.android.dpoint.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ixvano.android.dpoint.util.ImpUrlParser;

import com.ixvano.android.dpoint.service.task.TargetDisplayResultRequestTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import http.HttpRequest;

import com.ixvano.android.dpoint.data.DisplayResultParams;

import app.util.AppLogger;

/**
 * 表示結果通知リクエストを送信するサービス
 */
public class TargetDisplayResultRequestService extends Service {

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private DisplayRequestQueue mList;
    private final String TAG = TargetDisplayResultRequestService.class.getSimpleName();

    public static final String FRAME_ID_B87 = "b87";

    private final static long WAIT_TIME = 1;
    private final static long DELAYED_TIME = 1000;

    /**
     * Starts one task per request and blocks the handler thread until every task has counted down
     * the shared latch or the timeout runs out. The timeout is WAIT_TIME seconds per request, so 3
     * requests wait at most 3 seconds. An empty list gives a zero-count latch, so await returns at
     * once.
     */
    private void executeTasks(final List<HttpRequest> requests) {
        CountDownLatch latch = new CountDownLatch(requests.size());
        long waitingTimeInSecond = WAIT_TIME * requests.size();

        for (HttpRequest apiRequest : requests) {
            TargetDisplayResultRequestTask task = new TargetDisplayResultRequestTask(this, apiRequest, latch);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // The boolean from await is ignored, so "tasks finished" is logged after a timeout as
            // well.
            latch.await(waitingTimeInSecond, TimeUnit.SECONDS);
            AppLogger.d(TAG, "tasks finished");
        } catch (InterruptedException e) {
            AppLogger.d(TAG, "task sync failed");
        }
    }

    /**
     * ImpUrlParser splits the URL into a base URL and a parameter string. The request is sent with
     * a null latch, so nothing waits for it. If either part is null, nothing is sent.
     */
    private void sendRequestByImpUrl(final String url) {
        ImpUrlParser urlParser = new ImpUrlParser(url);
        String impUrl = urlParser.getUrl();
        String impUrlParam = urlParser.getParameter();

        if (impUrl == null || impUrlParam == null) {
            AppLogger.w(TAG, "null url = " + impUrl + " / parameter = " + impUrlParam);
            return;
        }

        HttpRequest request = new HttpRequest();
        request.setUrl(impUrl);
        request.setMethod(HttpRequest.Method.GET);
        // Attaches the cookies that the WebView CookieManager holds for that base URL.
        request.setCookie(CookieManager.getInstance().getCookie(impUrl));
        request.setParams(impUrlParam);

        TargetDisplayResultRequestTask task = new TargetDisplayResultRequestTask(this, request, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the HandlerThread's looper, so messages are handled one at a time and off the main
     * thread.
     */
    private final class ServiceHandler extends Handler {
        private ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Starts from the startId carried in arg1 (0 when none); stays null when there is none
            // and the message finds the queue already drained, and then stopSelf is not called.
            Integer lastStartId = msg.arg1 > 0 ? msg.arg1 : null;
            // Ends up true for a batch only if some param's frame ID contains "b87". It is
            // reassigned for every param until the break.
            boolean hasB87 = false;

            List<DisplayResultParams> list;
            // peekBatch leaves the batch in the queue while its requests are sent, and remove
            // takes it out afterwards. The loop ends when peekBatch returns null or an empty list.
            while ((list = mList.peekBatch()) != null && !list.isEmpty()) {
                lastStartId = mList.takeStartId();

                AppLogger.d(TAG, "start task:");
                for (DisplayResultParams param : list) {
                    // Uses contains rather than equals. For frame IDs ["b58", "b87"], the second
                    // one sets the flag and the whole batch goes to buildB87Requests.
                    hasB87 = param.getFrameId().contains(FRAME_ID_B87);
                    if (hasB87) break;
                }

                if (hasB87) {
                    DisplayRequestBuilder builder = new DisplayRequestBuilder(TargetDisplayResultRequestService.this, list);
                    List<HttpRequest> requests = builder.buildB87Requests();
                    executeTasks(requests);
                } else {
                    DisplayRequestBuilder builder = new DisplayRequestBuilder(TargetDisplayResultRequestService.this, list);
                    List<HttpRequest> requests = builder.buildRequests();
                    executeTasks(requests);
                }
                // The batch is removed even when executeTasks returned because of its timeout.
                mList.remove(list);
            }

            AppLogger.d(TAG, "request stopSelf");
            // lastStartId stays null only when arg1 was 0 and the queue was already empty. In that
            // case the service keeps running.
            if (lastStartId != null) {
                // Stop the service using the startId, so that we don't stop
                // the service in the middle of handling another job
                stopSelf(lastStartId);
            }
        }
    }

    @Override
    public void onCreate() {
        AppLogger.d(TAG, "onCreate");
        super.onCreate();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mList = new DisplayRequestQueue();
    }

    @Override
    public void onDestroy() {
        AppLogger.d(TAG, "onDestroy");
        super.onDestroy();
        // Quitting the looper drops any delayed messages that have not been handled yet.
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }

        mServiceLooper = null;
        mServiceHandler = null;
        mList.release();
        mList = null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        DisplayResultParams param = DisplayResultParams.fromIntent(intent);

        if (param == null) {
            AppLogger.w(TAG, "onStartCommand: intent is null");
            return START_NOT_STICKY;
        }

        AppLogger.d(TAG, "onStartCommand startId:" + startId + " cid:" + param.getCid() + " frameId:" + param.getFrameId() + " impUrl:" + param.getImpUrl());

        if (param.getImpUrl() != null && !TextUtils.isEmpty(param.getImpUrl())) {
            sendRequestByImpUrl(param.getImpUrl());
            // Passes startId in arg1 so the handler can still stop the service when the queue is
            // empty. The one-second delay lets more start commands reach the queue before it is
            // drained.
            Message msg = mServiceHandler.obtainMessage(0, startId, 0);
            mServiceHandler.sendMessageDelayed(msg, DELAYED_TIME);
        } else if (mList.enqueue(param, startId)) {
            Message msg = mServiceHandler.obtainMessage();
            mServiceHandler.sendMessageDelayed(msg, DELAYED_TIME);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; the service is used only through startService.
        return null;
    }
}
