/*
 * Fetches receipt, campaign, coupon and message data after the card screen opens, retrying on
 * failure. startReceiptPolling counts the pending intent and enqueues it as job 1002. onHandleWork
 * decrements the count, arms a one-count latch and schedules the first attempt on a HandlerThread
 * looper after the initial wait, then blocks until an attempt finishes. Each attempt checks
 * authentication first, then runs ReceiptCampaignCouponMessageRequestTask, and failures schedule
 * another attempt after the retry wait while retries remain. A successful request sets a static
 * flag that stops further polling until resetStartReceiptModal clears it.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.ixvano.android.dpoint.application.DocomoApplication;
import app.util.AppLogger;
import com.ixvano.android.dpoint.data.ReceiptPollingConfig;
import com.ixvano.android.dpoint.service.task.ReceiptCampaignCouponMessageRequestTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.util.concurrent.CountDownLatch;

/**
 * レシートポーリング処理を行うサービスクラス.<br>
 */
public class ReceiptPollingService extends JobIntentService {

    /** Log Tag */
    private static final String TAG = "dpoint " + ReceiptPollingService.class.getSimpleName();
    
    /**
     * Counted down exactly once per work item: on success, on an error with no retry, or on an
     * authentication failure with no retries left.
     */
    private CountDownLatch mResultWaitingLatch;

    /** カード画面表示時刻 */
    private long mCardOpenTimeMillis;
    /**
     * This flag is static, so it is shared by every instance. Only onSuccess sets it and only
     * resetStartReceiptModal clears it.
     */
    private static boolean mIsStartReceiptModal = false;
    /**
     * Retries left for the current work item, reloaded from config in onHandleWork. Authentication
     * failures and request errors draw on the same count, so a count of 2 allows at most three
     * attempts.
     */
    private int mRetryCount;
    private Looper mServiceLooper;
    /**
     * Intents that are enqueued but not yet handled, updated under the class lock. onError reads
     * it to skip internal retries when newer work is waiting.
     */
    private static int mWaitingIntentCount = 0;
    /**
     * Intentに付与するEXTRA_CARD_OPEN_TIME
     **/
    private static final String EXTRA_CARD_OPEN_TIME = "EXTRA_CARD_OPEN_TIME";

    /**
     * レシート取得結果のディスパッチを受けるコンテキスト.
     */
    public interface ReceiptInfoRequestResultListener {
        /**
         * 通信完走.
         */
        void onSuccess();

        /**
         * 通信失敗.
         */
        void onError();
    }

    /**
     * レシート取得API成功フラグリセット
     */
    public static void resetStartReceiptModal(){
        mIsStartReceiptModal = false;
    }

    /**
     * カウントダウン処理
     * @param waitTime 待ち時間(ミリ秒)
     */
    private void setCountDownHandler(long waitTime){
        AppLogger.debug(TAG, "setCountDownHandler(), mRetryCount : " + mRetryCount );
        // Attempts run on the HandlerThread looper because the onHandleWork thread is blocked in
        // await. Retries call this method again from inside the callbacks.
        Handler receiptDelayHandler = new Handler(mServiceLooper);
        receiptDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG,"ReceiptInfoRequestTaskForPolling start. mCardOpenTimeMillis :"+ mCardOpenTimeMillis);

                // レシートAPIを実施する前に認証状態を確認する
                DocomoApplication.getInstance().getSdkContext().checkAuthService(new DpointSdkContextInterface.DpointAuthCheckListener() {
                    @Override
                    public void onResult(int result, boolean auth, boolean isDpointLogin) {
                        AppLogger.debug(TAG, "auth result : " + auth );

                        // 認証NGの場合はリトライする。
                        if(!auth){
                            AppLogger.debug(TAG, "auth NG");
                            // An authentication failure schedules another attempt after the retry
                            // wait while retries remain; otherwise the latch is released.
                            if (mRetryCount > 0) {
                                mRetryCount--;
                                setCountDownHandler(DocomoApplication.getInstance().getSettings().getReceiptPollingConfig().getRetryWaitTimeMillis());
                            } else {
                                mResultWaitingLatch.countDown();
                            }
                            return;
                        }

                        // レシート・キャンペーン・クーポン・メッセージ取得タスクを実行する
                        ReceiptCampaignCouponMessageRequestTask requestTask = new ReceiptCampaignCouponMessageRequestTask(
                                ReceiptPollingService.this, mCardOpenTimeMillis, new ReceiptInfoRequestResultListener() {
                                
                            @Override
                            public void onSuccess() {
                                // レシートAPIは成功
                                // フラグON
                                mIsStartReceiptModal = true;
                                mResultWaitingLatch.countDown();
                            }

                            @Override
                            public void onError() {
                                // 次(後続Intent)の起動が無ければ内部でリトライ
                                int waitingIntentCount;
                                synchronized (ReceiptPollingService.class) {
                                    waitingIntentCount = mWaitingIntentCount;
                                }
                                // With another intent waiting, for example a count of 1, the latch
                                // is released at once. onHandleWork then returns and the queued
                                // work starts with a fresh retry count.
                                if (waitingIntentCount < 1 && mRetryCount > 0) {
                                    // レシート取得失敗
                                    mRetryCount--;
                                    setCountDownHandler(DocomoApplication.getInstance().getSettings().getReceiptPollingConfig().getRetryWaitTimeMillis());

                                } else {
                                    mResultWaitingLatch.countDown();
                                }
                            }
                        });
                        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }
        }, waitTime);
        AppLogger.debug(TAG,"mCountDownHandler.postDelayed()  waitTimeMillis : "+waitTime);
    }

    /**
     * ReceiptPollingService キック
     * @param context コンテキスト
     * @param openTimeMillis カード画面表示時刻(ミリ秒)
     */
    public static void startReceiptPolling(Context context, long openTimeMillis){
        AppLogger.debug(TAG,"startReceiptPolling() : openTimeMillis : "+openTimeMillis);

        // 本処理以前のレシート取得APIが成功していたら実施しない
        if(mIsStartReceiptModal){
            AppLogger.debug(TAG,"startReceiptPolling() : ready for receiptModal");
            return;
        }

        Intent intent = new Intent(context, ReceiptPollingService.class);
        intent.putExtra(EXTRA_CARD_OPEN_TIME,openTimeMillis);
        synchronized (ReceiptPollingService.class) {
            // The increment happens before enqueueWork so that the matching decrement in
            // onHandleWork never runs first.
            mWaitingIntentCount++;
        }
        // ジョブID 1002 で登録
        JobIntentService.enqueueWork(context, ReceiptPollingService.class, 1002, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ワーカースレッドを生成しスレッドルーパー初期化
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // The looper belongs to a thread started once per service instance. Attempts scheduled by
        // setCountDownHandler run on it.
        mServiceLooper = thread.getLooper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceLooper != null) {
            // Quitting the looper drops any attempts that are still delayed on it.
            mServiceLooper.quit();
        }
        mServiceLooper = null;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.debug(TAG,"onHandleWork()");

        synchronized (ReceiptPollingService.class) {
            // The decrement comes before the flag check, so skipped work still balances the
            // increment from startReceiptPolling.
            mWaitingIntentCount--;
        }

        // レシート取得APIが成功していたら実施しない
        if(mIsStartReceiptModal){
            return;
        }

        // Intents without extras or without the open time do nothing and are not waited on.
        if(intent.getExtras() != null){
            if(intent.hasExtra(EXTRA_CARD_OPEN_TIME)){
                // カード画面表示時刻を取得
                mCardOpenTimeMillis = intent.getLongExtra(EXTRA_CARD_OPEN_TIME,0);
                mResultWaitingLatch = new CountDownLatch(1);

                // リトライ処理設定
                ReceiptPollingConfig pollingConfig = DocomoApplication.getInstance().getSettings().getReceiptPollingConfig();
                mRetryCount = pollingConfig.getRetryCount();
                setCountDownHandler(pollingConfig.getInitialWaitTimeMillis());

                // リスナーからの処理完了時まで待ち合わせる
                try {
                    // There is no timeout, so the worker stays here until one of the callbacks
                    // counts the latch down.
                    mResultWaitingLatch.await();
                } catch (InterruptedException e) {
                    AppLogger.warn(TAG, "resultWaitingLatch error : " + e );
                }
            }
        }
    }
}
