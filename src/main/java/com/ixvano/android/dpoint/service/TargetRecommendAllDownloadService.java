/*
 * Starts every target-recommendation download service and keeps its worker thread blocked until
 * five completion broadcasts arrive. When the login-check extra is set, it asks the SDK to log in.
 * The downloads then start only when mPointInfoUpdateReceiver gets the club info update action.
 * Without that extra, they start at once with the account-change flag set to true. Completion
 * broadcasts with ACTION_TARGET_RECOMMEND_DOWNLOAD_COMPLETE count down mAllDownLoadWaiting. Both
 * receivers are registered in onCreate and unregistered in onDestroy. isProcessableNextIntent
 * returns true only while no latch has been created.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;

import com.ixvano.android.dpoint.receiver.PermissionResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.helper.DataResetHelper;

import app.util.AppLogger;

/**
 *  ターゲットおすすめを全てダウンロードする。
 *  ログインチェックが必要な場合はログイン後、ポイント情報更新通知受信時に後続のダウンロード処理を行う。
 *
 */
public class TargetRecommendAllDownloadService extends AdvancedIntentService {

    /**
     * Used both as the log tag and as the worker name passed to the superclass constructor.
     */
    private static final String TAG = "dpoint " + TargetRecommendAllDownloadService.class.getSimpleName();

    /**
     * ログインチェックフラグ
     */
    private static final String EXTRA_KEY_NEED_LOGIN_CHECK = "EXTRA_KEY_NEED_LOGIN_CHECK";
    /**
     * 終了通知を行うためのフラグ
     */
    public static final String EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE = "EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE";
    /**
     * 完了通知インテントのアクション
     */
    public static final String ACTION_TARGET_RECOMMEND_DOWNLOAD_COMPLETE = "com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete";
    /**
     * 完了通知用のExtrasキー
     */
    public static final String EXTRA_KEY_DOWNLOAD_SERVICE_NAME = "EXTRA_KEY_DOWNLOAD_SERVICE_NAME";

    /**
     * 完了まで処理をwaitする為のインスタンス
     */
    private CountDownLatch mAllDownLoadWaiting;

    /**
     * ダウンロード完了通知Receiver
     */
    private final PermissionResultListener mDownloadCompleteReceiver = new PermissionResultListener() {
        @Override
        public void onReceiveNotify(Intent intent) {
            // Hands the completion broadcast to the outer service's onReceiveNotify, which owns
            // the latch.
            TargetRecommendAllDownloadService.this.onReceiveNotify(intent);
        }
    };

    /**
     * ポイント更新通知Receiver
     */
    private final NotifySdkInterface mPointInfoUpdateReceiver = new NotifySdkInterface() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceiveNotify(Context context, Intent intent) {
            AppLogger.d(TAG, "mPointInfoUpdateReceiver onReceiveNotify()");
            if (intent == null) {
                return;
            }
            // Only the club info update action starts the downloads, always with the
            // account-change flag false. Null intents and any other action are ignored.
            if (!intent.getAction().equals("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate")) {
                return;
            }
            //ログインチェック後リクエストのため呼び出しに依らずfalse固定
            startDownloadService(false);
        }
    };

    public TargetRecommendAllDownloadService() {
        super(TAG);
    }

    /**
     * 各ダウンロードサービスを起動する。
     *
     * @param isAccountChange アカウント切り替えの有無
     */
    private void startDownloadService(boolean isAccountChange) {
        // Six services are started. Five of them get EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE set
        // to true, which matches the latch count of five in onHandleCommand. The content-block
        // home service gets only the account-change flag.
        AppLogger.d(TAG, "startDownloadService()");
        startService(new Intent(this, TargetRecommendContentBlockParentBlockHomeDownloadService.class)
                .putExtra(TargetRecommendContentBlockParentBlockHomeDownloadService.ACCOUNT_CHANGED_START_ACTION, isAccountChange));
        startService(new Intent(this, TargetRecommendDownloadService.class)
                .putExtra(EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE, true));
        startService(new Intent(this, TargetRecommendStoreAppealDownloadService.class)
                .putExtra(EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE, true));
        startService(new Intent(this, BestDealAccumulateServiceDownloadService.class)
                .putExtra(EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE, true));
        startService(new Intent(this, BestDealCampaignDownloadService.class)
                .putExtra(EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE, true));
        startService(new Intent(this, TargetRecommendNewStageCouponDownloadService.class)
                .putExtra(EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE, true));
    }

    /**
     * このクラスの起動。
     * ログインチェック後にターゲットおすすめをダウンロードする。
     *
     * @param context コンテキスト
     */
    public static void startDownloadWithLogin(Context context) {
        AppLogger.d(TAG, "startDownloadWithLogin()");
        // When the app is not in the foreground, nothing is started and the call returns quietly.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.d(TAG, "startDownloadWithLogin() stop, app is not foreground");
            return;
        }
        Intent intent = new Intent(context, TargetRecommendAllDownloadService.class);
        intent.putExtra(EXTRA_KEY_NEED_LOGIN_CHECK, true);
        // startService can throw IllegalStateException when background starts are not allowed. The
        // exception is caught and only logged.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            AppLogger.d(TAG, "startDownloadWithLogin() stop, IllegalStateException : " + e);
        }
    }

    /**
     * このクラスの起動。
     * ログインチェックを行わずにターゲットおすすめをダウンロードする。
     *
     * @param context コンテキスト
     */
    public static void startDownloadWithoutLogin(Context context) {
        AppLogger.d(TAG, "startDownloadWithoutLogin()");
        // Same foreground guard as startDownloadWithLogin. Here the login-check flag is false, so
        // onHandleCommand starts the downloads directly.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.d(TAG, "startDownloadWithoutLogin() stop, app is not foreground");
            return;
        }
        Intent intent = new Intent(context, TargetRecommendAllDownloadService.class);
        intent.putExtra(EXTRA_KEY_NEED_LOGIN_CHECK, false);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            AppLogger.d(TAG, "startDownloadWithoutLogin() stop, IllegalStateException : " + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.d(TAG, "onCreate()");
        final DpointSdkContextInterface dpointSdkContext = DocomoApplication.getInstance().getSdkContext();

        // Without an SDK context, no point update receiver is registered and app data is reset
        // through DataResetHelper instead.
        if (dpointSdkContext != null) {
            dpointSdkContext.registerPointUpdateReceiver(mPointInfoUpdateReceiver);
        } else {
            DataResetHelper.resetData();
        }
        // ダウンロード完了通知を受け取る設定
        DocomoApplication.getInstance().registerLocalReceiver(mDownloadCompleteReceiver,
                new IntentFilter(ACTION_TARGET_RECOMMEND_DOWNLOAD_COMPLETE));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy()");
        final DpointSdkContextInterface dpointSdkContext = DocomoApplication.getInstance().getSdkContext();
        // Fetches the SDK context again to undo the registration made in onCreate. The local
        // completion receiver is always unregistered.
        if (dpointSdkContext != null) {
            dpointSdkContext.unregisterPointUpdateReceiver(mPointInfoUpdateReceiver);
        }
        DocomoApplication.getInstance().unregisterLocalReceiver(mDownloadCompleteReceiver);
    }

    /**
     * ログインが必要である場合ログインチェックを行う。
     * ログインチェック完了後ターゲットおすすめをダウンロードする。
     * {@inheritDoc}
     */
    @Override
    protected void onHandleCommand(Bundle extras) {
        AppLogger.d(TAG, "start service.");
        // 完了通知を行う5つのダウンロードの終了を待つ
        mAllDownLoadWaiting = new CountDownLatch(5);

        // Missing extras count as no login check, which leads to an immediate start with the
        // account-change flag set to true.
        boolean isNeedCheckLogin = extras != null && extras.getBoolean(EXTRA_KEY_NEED_LOGIN_CHECK);

        if (isNeedCheckLogin) {
            DpointSdkContextInterface dpointSdkContext = DocomoApplication.getInstance().getSdkContext();

            if (dpointSdkContext != null) {
                PerformanceTracker.getInstance().trackScreen(AnalyticsScreenKind.POINT_INFO_UPDATE);
                // Only requests the login here. The downloads begin later, when the point update
                // notification reaches mPointInfoUpdateReceiver.
                dpointSdkContext.loginAsyncWithCardData(true);
            } else {
                // SDKコンテキストが無い場合はダウンロードを行わないため待たずに終了する
                AppLogger.d(TAG, "finish service, sdk context is null.");
                // Returns without waiting. The latch created above stays non-null.
                return;
            }
        } else {
            startDownloadService(true);
        }

        // 終了待ち(全部の結果受け取るまで待つ)
        try {
            // Waits with no timeout. Any five completion broadcasts release it, even two from the
            // same service. With fewer than five, the worker stays blocked.
            mAllDownLoadWaiting.await();
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "failed to await user recommend download");
        }

        AppLogger.d(TAG, "finish service.");
    }

    /**
     * ダウンロード完了通知受信時処理
     */
    public void onReceiveNotify(Intent intent) {
        AppLogger.d(TAG, "onReceiveNotify()");
        if (intent != null && TextUtils.equals(intent.getAction(), ACTION_TARGET_RECOMMEND_DOWNLOAD_COMPLETE)) {
            AppLogger.d(TAG, "download finish : " + intent.getStringExtra(EXTRA_KEY_DOWNLOAD_SERVICE_NAME));
            // The latch is null before the first onHandleCommand, so broadcasts that arrive
            // earlier are ignored.
            if (mAllDownLoadWaiting != null) {
                mAllDownLoadWaiting.countDown();
            }
        }
    }

    /**
     * ログインチェック要否を格納したBundleを返す。
     * {@inheritDoc}
     */
    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // Only the login-check flag is carried into the bundle, defaulting to false. A null intent
        // gives a null bundle.
        if (intent == null) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_KEY_NEED_LOGIN_CHECK, intent.getBooleanExtra(EXTRA_KEY_NEED_LOGIN_CHECK, false));
        return extras;
    }

    /**
     * 完了待ちでない場合はTrue
     * {@inheritDoc}
     */
    @Override
    boolean isProcessableNextIntent() {
        // True only while no latch exists. The shown code never sets the latch back to null after
        // onHandleCommand creates it.
        return mAllDownLoadWaiting == null;
    }

}
