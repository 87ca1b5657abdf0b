/*
 * Launches a background request for a list of receipt ids, with or without status-error handling,
 * and starts an SDK login check alongside it. The two public senders start performance tracking
 * for the receipt modal, tagged as a forced or a notification transition. They store the coupon
 * and message update choices in static fields and hand off to sendReceiptInfoRequest, which builds
 * the service intent. onStartCommand reads the list and flags back, runs
 * ReceiptCampaignCouponMessageRequestTask on the thread pool, then calls loginAsyncWithAuthStatus
 * when an SDK context exists.
 */
package com.ixvano.android.dpoint.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.task.ReceiptCampaignCouponMessageRequestTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.analytics.ModalTransitionType;
import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

/**
 * レシート情報取得APIを実行するサービスです。
 */
public class RealtimeReceiptInfoRequestService extends Service {

    // ログ表示用タグ文字列
    private static final String TAG = "dpoint " + RealtimeReceiptInfoRequestService.class.getSimpleName();

    /**
     * The intent carries the id list, the error-handling flag, which is present only when true,
     * and the two update flags copied from the static fields.
     */
    private static final String EXTRA_KEY_RECEIPT_ID_LIST = "EXTRA_KEY_RECEIPT_ID_LIST";

    private static final String EXTRA_KEY_NEED_ERROR_HANDLE = "EXTRA_KEY_NEED_ERROR_HANDLE";

    private static final String EXTRA_KEY_UPDATE_COUPON = "EXTRA_KEY_UPDATE_COUPON";

    private static final String EXTRA_KEY_UPDATE_MESSAGE = "EXTRA_KEY_UPDATE_MESSAGE";

    /**
     * These flags are static so sendReceiptInfoRequest sees the values the static senders set. They hold
     * the latest caller's choice, even when that caller's list was empty and started nothing.
     */
    private static boolean mShouldUpdateCoupon;

    /**
     * Intents built by sendReceiptInfoRequest always carry both update extras, so in
     * onStartCommand these static values serve only as defaults for intents without them.
     */
    private static boolean mShouldUpdateMessage;

    /**
     * レシート情報取得リクエストに伴うINTENTを発行します。
     *
     * @param context                コンテキスト
     * @param receiptIdList          レシートIDリスト
     * @param shouldNeedToUpdateCoup クーポン表示更新する
     * @param shouldNeedToUpdateMess メッセージ表示更新する
     */
    public static void sendRealtimeReceiptInfoRequest(final Context context,
                                                      final List<String> receiptIdList,
                                                      final boolean shouldNeedToUpdateCoup,
                                                      final boolean shouldNeedToUpdateMess) {
        // Tracking starts before the empty-list check in sendReceiptInfoRequest, so it runs even
        // when no request is sent.
        PerformanceTracker tracker = PerformanceTracker.getInstance();
        tracker.start(new AnalyticsScreenKind[]{AnalyticsScreenKind.MODAL_RECEIPT});
        tracker.setDimension(AnalyticsScreenKind.MODAL_RECEIPT,
                "ModalTransition",
                ModalTransitionType.FORCED.getValue()
        );
        // Set before the call so that sendReceiptInfoRequest copies these values into the intent.
        mShouldUpdateCoupon = shouldNeedToUpdateCoup;
        mShouldUpdateMessage = shouldNeedToUpdateMess;
        sendReceiptInfoRequest(context, receiptIdList, false);
    }

    /**
     * レシート情報取得リクエストに伴うINTENTを発行します。
     *
     * @param context          コンテキスト
     * @param receiptIdList    レシートIDリスト
     * @param needErrorHandle  ステータスコードエラー時のエラー処理の有無
     */
    private static void sendReceiptInfoRequest(final Context context,
                                               final List<String> receiptIdList,
                                               final boolean needErrorHandle) {
        // An empty list sends nothing; receiptIdList must not be null, since it is dereferenced
        // here.
        if (receiptIdList.isEmpty()) {
            return;
        }
        AppLogger.d(TAG, "sendRealtimeReceiptInfoRequest : count " + receiptIdList.size());
        final Intent intent = new Intent(context, RealtimeReceiptInfoRequestService.class);
        // The list must be an ArrayList at runtime because of this cast; any other List
        // implementation throws ClassCastException.
        intent.putStringArrayListExtra(EXTRA_KEY_RECEIPT_ID_LIST, (ArrayList<String>) receiptIdList);
        // Added only when true; onStartCommand reads it with a false default, so leaving it out
        // means no error handling.
        if (needErrorHandle) {
            intent.putExtra(EXTRA_KEY_NEED_ERROR_HANDLE, true);
        }
        intent.putExtra(EXTRA_KEY_UPDATE_COUPON, mShouldUpdateCoupon);
        intent.putExtra(EXTRA_KEY_UPDATE_MESSAGE, mShouldUpdateMessage);
        context.startService(intent);
    }

    /**
     * エラー処理付きのレシート情報取得リクエストに伴うINTENTを発行します。
     *
     * @param context                コンテキスト
     * @param receiptIdList          レシートIDリスト
     * @param shouldNeedToUpdateCoup クーポン表示更新する
     * @param shouldNeedToUpdateMess メッセージ表示更新する
     */
    public static void sendReceiptInfoRequestWithError(final Context context,
                                                       final List<String> receiptIdList,
                                                       final boolean shouldNeedToUpdateCoup,
                                                       final boolean shouldNeedToUpdateMess) {
        PerformanceTracker tracker = PerformanceTracker.getInstance();
        tracker.start(new AnalyticsScreenKind[]{AnalyticsScreenKind.MODAL_RECEIPT});
        tracker.setDimension(AnalyticsScreenKind.MODAL_RECEIPT,
                "ModalTransition",
                ModalTransitionType.NOTIFICATION.getValue()
        );
        // Only the notification path registers DISPLAY_POINT_INFO as a child of POINT_CARD in the
        // tracker.
        tracker.addChild(AnalyticsScreenKind.POINT_CARD,
                AnalyticsScreenKind.DISPLAY_POINT_INFO
        );
        mShouldUpdateCoupon = shouldNeedToUpdateCoup;
        mShouldUpdateMessage = shouldNeedToUpdateMess;
        sendReceiptInfoRequest(context, receiptIdList, true);
    }

    @Override
    public int onStartCommand(final Intent intent,
                              final int flags,
                              final int startId) {
        AppLogger.d(TAG, "onStartCommand");

        // A null intent carries no ids, so the command ends with START_NOT_STICKY.
        if (null == intent) {
            return START_NOT_STICKY;
        }

        //レシートIDリストを取得
        final List<String> receiptIdList =
                intent.getStringArrayListExtra(EXTRA_KEY_RECEIPT_ID_LIST);

        final boolean needErrorHandle =
                intent.getBooleanExtra(EXTRA_KEY_NEED_ERROR_HANDLE,
                        false);

        //レシートIDリストが存在しなければ何もしない
        if (receiptIdList == null
                || receiptIdList.isEmpty()) {
            // Also START_NOT_STICKY: a missing or empty list starts neither the task nor the login
            // check.
            return START_NOT_STICKY;
        }
        //非同期APIクライアントの生成
        new ReceiptCampaignCouponMessageRequestTask(
                this,
                receiptIdList,
                needErrorHandle,
                intent.getBooleanExtra(EXTRA_KEY_UPDATE_COUPON, mShouldUpdateCoupon),
                intent.getBooleanExtra(EXTRA_KEY_UPDATE_MESSAGE, mShouldUpdateMessage)
        )
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The login check starts after the request task has been queued, and only when the SDK
        // context exists.
        final DpointSdkContextInterface contextI =
                DocomoApplication.getInstance().getSdkContext();
        if (contextI != null) {
            //ログイン状態チェック
            contextI.loginAsyncWithAuthStatus();
            AppLogger.d(TAG, "Start ReceiptCampaignCouponMessageRequestTask. receiptId : " + receiptIdList);
        }

        // A started request returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // バインドサービスを利用しないので null を返す
        return null;
    }
}
