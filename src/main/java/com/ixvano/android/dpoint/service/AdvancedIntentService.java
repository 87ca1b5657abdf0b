/*
 * Runs each start command for a subclass on one dedicated background thread, in arrival order, and
 * stops the service after the latest one. onStartCommand runs on the main thread. It turns the
 * intent into a Bundle through parseIntentToBundle and queues a message of kind normal,
 * override-latest or stop. The handler calls onHandleCommand for the first two kinds and then
 * calls stopSelf with the command's start ID. Subclasses change this flow through
 * isProcessableNextIntent and requireOverrideLatest.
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

import app.util.AppLogger;

public abstract class AdvancedIntentService extends Service {
    /**
     * A stop message only calls stopSelf. Before an override-latest message is sent, any message
     * of that kind still in the queue is dropped.
     */
    private static final int MSG_TYPE_NORMAL = 0x3E9; //1001
    private static final int MSG_TYPE_STOP = 0x3EA; //1002
    private static final int MSG_TYPE_OVERRIDE_LATEST = 0x3EB; //1003

    private final String TAG;
    private Looper mServiceLooper;
    /**
     * Created in onCreate and cleared in onDestroy. onStartCommand uses it without a null check
     * and relies on Android calling onCreate first.
     */
    private ServiceHandler mServiceHandler;

    /**
     * コンストラクタ
     *
     * @param tag デバッグ用タグ
     */
    public AdvancedIntentService(final String tag) {
        TAG = tag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.enter(TAG, "onCreate:");
        super.onCreate();

        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        AppLogger.exit(TAG, "onCreate:");
    }

    @Override
    public void onDestroy() {
        AppLogger.enter(TAG, "onDestroy:");
        super.onDestroy();

        if (mServiceLooper != null) {
            // quit ends the loop without running queued messages, so commands still waiting when
            // the service is destroyed are dropped.
            mServiceLooper.quit();
        }
        mServiceLooper = null;
        mServiceHandler = null;
        AppLogger.exit(TAG, "onDestroy:");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.enter(TAG, "onStartCommand: startId:" + startId + " :");

        final Message msg = mServiceHandler.obtainMessage();
        // The start ID travels with the message so the handler can pass it to stopSelf.
        msg.arg1 = startId;

        if (intent != null) {
            msg.setData(parseIntentToBundle(intent));
            if (requireOverrideLatest(intent)) {
                msg.what = MSG_TYPE_OVERRIDE_LATEST;
            } else {
                msg.what = MSG_TYPE_NORMAL;
            }
        } else {
            msg.what = MSG_TYPE_STOP;
        }

        // 次のintentが処理できない
        if (!isProcessableNextIntent()) {
            // A subclass that reports itself busy turns even a parsed intent into a stop message,
            // so that start is dropped instead of queued.
            msg.what = MSG_TYPE_STOP;
        }

        if (msg.what == MSG_TYPE_OVERRIDE_LATEST) {
            // Only messages still in the queue are removed; the one being handled runs to its end.
            mServiceHandler.removeMessages(MSG_TYPE_OVERRIDE_LATEST);
        }
        mServiceHandler.sendMessage(msg);

        return START_NOT_STICKY;
    }

    /**
     * 次のintentは処理できるか
     *
     * @return 処理できる場合はtrue
     */
    boolean isProcessableNextIntent() {
        return true;
    }

    /**
     * 未処理の同種メッセージを破棄し、最新のintentのみを処理するかを判定する.
     *
     * @param intent 受け取ったintentインスタンス
     * @return 最新のみ処理する場合はtrue
     */
    boolean requireOverrideLatest(Intent intent) {
        return false;
    }

    /*
     * 共通のHandle処理
     */
    private final class ServiceHandler extends Handler {
        private ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_TYPE_NORMAL || msg.what == MSG_TYPE_OVERRIDE_LATEST) {
                onHandleCommand(msg.getData());
            }
            // stopSelf with a start ID stops the service only if no newer start has arrived, so
            // queued commands keep it alive.
            stopSelf(msg.arg1);
        }
    }

    /**
     * Intentデータの整理を行う
     * @param intent　intent情報
     * @return Bundle 整理が終わったデータ
     */
    protected abstract Bundle parseIntentToBundle(final Intent intent);

    /**
     * Intentデータ処理
     * @param data 整理が終わったデータ
     */
    protected abstract void onHandleCommand(final Bundle data);
}
