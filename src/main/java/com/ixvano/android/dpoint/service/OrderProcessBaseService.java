/*
 * Base for started services that handle start requests one at a time on a private HandlerThread
 * and then stop themselves. onStartCommand turns each start into a message carrying its startId: a
 * processing message when an intent is present and the subclass says it can take another,
 * otherwise a stop message. ServiceHandler runs onHandleCommand for processing messages and calls
 * stopSelf(startId) after either kind. Binding is refused.
 */
package com.ixvano.android.dpoint.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppLogger;

abstract class OrderProcessBaseService extends Service {
    private final String TAG;

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    // Message Type.
    private static final int MSG_TYPE_PROCESS_INTENT = 111;
    private static final int MSG_TYPE_STOP_SERVICE = 222;

    /**
     * Shared pool for subclasses. Example with 4 processors: 5 core threads and up to 9 threads,
     * with idle extra threads ending after 1 second. Extra threads start only once the 128-slot
     * queue is full, and further work is rejected.
     */
    static final Executor THREAD_POOL_EXECUTOR;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names count up across the process: AsyncTask #1, AsyncTask #2 and so on.
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(128);

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public OrderProcessBaseService(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // バインドは許可しない
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.enter(TAG, "onCreate:");
        super.onCreate();
        // Initialize a HandlerThread (LooperSetting).
        HandlerThread workerThread = new HandlerThread(TAG);
        workerThread.start();

        mServiceLooper = workerThread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        AppLogger.exit(TAG, "onCreate:");
    }

    @Override
    public void onDestroy() {
        AppLogger.enter(TAG, "onDestroy:");
        super.onDestroy();
        // Destroy resources.
        if (null != mServiceLooper) {
            // Quitting ends the worker thread; messages still queued are dropped.
            mServiceLooper.quit();
        }

        mServiceLooper = null;
        mServiceHandler = null;
        AppLogger.exit(TAG, "onDestroy:");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.enter(TAG, "onStartCommand: startId:" + startId + " :");

        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;

        int msgType = MSG_TYPE_STOP_SERVICE;

        // A null intent leads only to a stop.
        if (null == intent) {
            AppLogger.warn(TAG, "onStartCommand : intent = null:");
        } else {
            msg.setData(parseIntentToBundle(intent));
            msgType = MSG_TYPE_PROCESS_INTENT;
        }

        // 処理中の場合は処理をしない。
        if (!isProcessableNextIntent()) {
            AppLogger.warn(TAG, "onStartCommand : service is processing your request :");
            msgType = MSG_TYPE_STOP_SERVICE;
        }

        msg.what = msgType;
        mServiceHandler.sendMessage(msg);
        AppLogger.exit(TAG, "onStartCommand: msgType:" + msgType + " :");

        // The system does not recreate the service after killing it unless starts are still
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * メッセージハンドラー
     *
     */
    private final class ServiceHandler extends Handler {
        private ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message kinds end in stopSelf(msg.arg1), which stops the service only when no
            // newer start has come in.
            if (msg.what == MSG_TYPE_PROCESS_INTENT) {
                onHandleCommand(msg.getData());
            }
            // サービスのライフサイクル停止
            stopSelf(msg.arg1);
        }
    }

    /**
     * intent から bundle に変換する処理
     */
    abstract Bundle parseIntentToBundle(Intent intent);

    /**
     * onStartCommand で受け付けた要求を処理する
     */
    abstract void onHandleCommand(Bundle bundle);

    /**
     * 次の Intent を処理可能かどうかを判断する処理
     *
     * @return 処理可能な場合 true
     */
    abstract boolean isProcessableNextIntent();
}
