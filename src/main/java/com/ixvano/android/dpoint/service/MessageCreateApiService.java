/*
 * Creates message boxes for whichever of the two affiliated stores has none yet, then refreshes
 * pinning state and the stored message box list. parseIntentToBundle turns a serialized message
 * box list into two flags, and onHandleCommand stores them. executeMessageApiRequest then starts
 * one create task per set flag and blocks on mLatch until each listener callback has counted it
 * down. If any creation succeeded, it sends a pinning update request that shares mCountDownLatch,
 * and a WaitingTask on that latch then fetches the box list. Outcomes go out as local broadcasts
 * with MESSAGE_RESULT_INTENT_ACTION.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.MessageBoxCreateJsonModel;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;
import com.ixvano.android.dpoint.tasks.WaitingTask;

import listener.MessageApiResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.util.AppLogger;

/**
 * メッセージBOX作成API呼び出し Serviceクラス
 */
public class MessageCreateApiService extends AdvancedIntentService {

    private static final String TAG = "dpoint " + MessageCreateApiService.class.getSimpleName();

    // 渡す値のKeyValue.
    public static final String EXTRA_KEY_JSON_DATA = "extra_key_json_data";

    // Dpay Check flg
    private static final String EXTRA_KEY_FLG_DPAY_CHECK = "extra_key_flg_dpay_check";
    // Dpoint Check flg
    private static final String EXTRA_KEY_FLG_DPOINT_CHECK = "extra_key_flg_dpoint_check";

    // dpayの加盟店ID
    private static final String AFFILIATED_STORE_ID_DPAY = "103137";
    // dpointの加盟店ID
    private static final String AFFILIATED_STORE_ID_DPOINT = "116613";


    /**
     * Action of every broadcast from servicesFinish; receivers read success from
     * INTENT_MESSAGE_API_RESULT_BUNDLE_KEY and the ApiResultCode from
     * INTENT_MESSAGE_API_RESULT_CODE_BUNDLE_KEY, which is null on a successful finish.
     */
    public static final String MESSAGE_RESULT_INTENT_ACTION =
            MessageCreateApiService.class.getSimpleName() + " .result";


    /** 実行結果を受け取るキー */
    public static final String INTENT_MESSAGE_API_RESULT_BUNDLE_KEY
            = "intent_message_api_result_bundle_key";
    /** ApiResultCodeを受け取るキー */
    public static final String INTENT_MESSAGE_API_RESULT_CODE_BUNDLE_KEY
            = "intent_message_api_result_code_bundle_key";

    /**
     * Both flags are set from the bundle in onHandleCommand; each true flag means one create
     * request for that store ID, and together they size mLatch.
     */
    private boolean mDpayFlg;
    private boolean mDpointFlg;

    /**
     * Non-null only while executeMessageApiRequest is running a batch; isProcessableNextIntent
     * reads it, and the create listener counts it down once per callback.
     */
    private CountDownLatch mLatch;

    // 作成結果を格納するリスト
    private final List<Boolean> mResultItem = new ArrayList<>();
    /**
     * Handed both to the pinning update request and to the WaitingTask, so the final list fetch is
     * tied to that request's countdown.
     */
    private CountDownLatch mCountDownLatch;

    public MessageCreateApiService() {
        super(TAG);
    }

    /**
     * 各種API実行処理
     */
    private void executeMessageApiRequest() {
        // Without clearing, results from an earlier intent would still count in the any-success
        // check below.
        mResultItem.clear();
        // Counts the requests that will start, so that await returns once every started request
        // has reported back.
        mLatch = new CountDownLatch((mDpayFlg ? 1 : 0) + (mDpointFlg ? 1 : 0));
        // dpay作成リクエスト
        if (mDpayFlg) {
            // Both requests use the same endpoint and listener and differ only by store ID, so
            // entries in mResultItem are not tied to a store; only their count and whether any is
            // true matter.
            new MessageBoxListTask(this,
                    ApiEndpoint.API_CREATE_MESSAGE_BOX,
                    ApiEndpoint.API_CREATE_MESSAGE_BOX.buildRequestParams(AFFILIATED_STORE_ID_DPAY, false, null,false, null),
                    mCreateMessageApiResultListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.debug(TAG, "sendCreateMessageBoxListForDpay");
        }
        // Dpoint作成リクエスト
        if (mDpointFlg) {
            new MessageBoxListTask(this,
                    ApiEndpoint.API_CREATE_MESSAGE_BOX,
                    ApiEndpoint.API_CREATE_MESSAGE_BOX.buildRequestParams(AFFILIATED_STORE_ID_DPOINT, false, null,false, null),
                    mCreateMessageApiResultListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.debug(TAG, "sendCreateMessageBoxListForDpoint");
        }
        try {
            // 結果の用意ができるまで待つ.
            mLatch.await();
            AppLogger.debug(TAG, "result is: TargetRecommendItem : " + mResultItem.size());
            // A single true result is enough, e.g. one false and one true still runs the pinning
            // update and list fetch; the failure has already been broadcast by the listener.
            boolean fetchUserMessageRequest = false;
            for (Boolean item : mResultItem) {
                if (item) {
                    fetchUserMessageRequest = true;
                    break;
                }
            }
            if (fetchUserMessageRequest) {
                mCountDownLatch = new CountDownLatch(1);
                MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(
                        this, mCountDownLatch);
                startWaitingTask();
            } else if (mResultItem.size() == 0) {
                // Results are empty only when neither flag was set, so the latch started at 0 and
                // await returned at once; that case is reported as success. All-false results send
                // nothing from here.
                servicesFinish(true, null);
            }
            // Clearing it lets isProcessableNextIntent return true again.
            mLatch = null;
        } catch (InterruptedException e) {
            // On interruption the results are not examined and no broadcast is sent from here.
            AppLogger.warn(TAG, "failed to await user recommend download");
        }
    }

    /**
     * 処理終了通知
     *
     * @param statusFlag 成否フラグ
     */
    private void servicesFinish(boolean statusFlag, ApiResultCode apiResultCode) {
        // 受信待ち受の定義
        Intent intent = new Intent(MESSAGE_RESULT_INTENT_ACTION);
        // 実行結果の格納
        intent.putExtra(INTENT_MESSAGE_API_RESULT_BUNDLE_KEY, statusFlag);
        // ApiResultCodeの格納
        intent.putExtra(INTENT_MESSAGE_API_RESULT_CODE_BUNDLE_KEY, apiResultCode);
        // メッセージの送信
        DocomoApplication.getInstance().sendLocalBroadcast(intent);
    }

    /**
     * mResendRequestWaitingListener starts the box list fetch from its onWaitingFinished.
     */
    private void startWaitingTask() {
        new WaitingTask(mResendRequestWaitingListener, mCountDownLatch, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onHandleCommand(Bundle extra) {
        // A null bundle, which parseIntentToBundle returns when there is nothing to create, ends
        // handling with no request and no broadcast.
        if (null == extra) {
            return;
        }

        mDpayFlg = extra.getBoolean(EXTRA_KEY_FLG_DPAY_CHECK);
        mDpointFlg = extra.getBoolean(EXTRA_KEY_FLG_DPOINT_CHECK);

        executeMessageApiRequest();
    }


    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        if (null == intent) {
            return null;
        }

        // IntentにMessageApiのレスポンスが入っていること.
        final MessageBoxListJsonModel jsonModel
                = (MessageBoxListJsonModel) intent.getSerializableExtra(EXTRA_KEY_JSON_DATA);
        // The extra under EXTRA_KEY_JSON_DATA must be a MessageBoxListJsonModel; without it
        // nothing is done.
        if (null == jsonModel) {
            return null;
        }

        List<MessageBoxList> list = jsonModel.getData().getMessageBoxList();
        if (list == null) {
            AppLogger.warn(TAG, "message_box_list is null");
            return null;
        }

        int dpayCount = 0;
        int dpointCount = 0;
        for (MessageBoxList item : list) {
            // Entries without store info or with an empty ID are skipped, and IDs other than the
            // two constants are not counted.
            if ((item == null) || (item.getAffiliatedStoreBaseInfo() == null)) {
                continue;
            }
            String affiliatedStoreId = item.getAffiliatedStoreBaseInfo().getAffiliatedStoreId();
            if (TextUtils.isEmpty(affiliatedStoreId)) {
                continue;
            }
            if (TextUtils.equals(affiliatedStoreId, AFFILIATED_STORE_ID_DPAY)) {
                dpayCount++;
            } else if (TextUtils.equals(affiliatedStoreId, AFFILIATED_STORE_ID_DPOINT)) {
                dpointCount++;
            }
        }

        // dpayとdpointのメッセージが両方存在する場合は処理を行わない。
        if ((dpayCount > 0) && (dpointCount > 0)) {
            return null;
        }

        // Each flag is true when that store has no box yet. Example: two dpay boxes and none for
        // dpoint give dpayCount 2 and dpointCount 0, so only the dpoint box is created; an empty
        // list sets both flags.
        final Bundle extra = new Bundle();
        if (dpayCount == 0) {
            extra.putBoolean(EXTRA_KEY_FLG_DPAY_CHECK, true);
        } else {
            extra.putBoolean(EXTRA_KEY_FLG_DPAY_CHECK, false);
        }
        if (dpointCount == 0) {
            extra.putBoolean(EXTRA_KEY_FLG_DPOINT_CHECK, true);
        } else {
            extra.putBoolean(EXTRA_KEY_FLG_DPOINT_CHECK, false);
        }

        return extra;
    }

    @Override
    boolean isProcessableNextIntent() {
        // False while a create batch holds mLatch.
        return mLatch == null;
    }

    /**
     * Each callback adds exactly one entry and counts mLatch down once, matching the
     * one-per-request count set in executeMessageApiRequest.
     */
    private final MessageApiResultListener mCreateMessageApiResultListener
            = new MessageApiResultListener() {

        @Override
        public void onFailed(String message, ApiResultCode apiResultCode) {
            mResultItem.add(false);
            // The failure is broadcast per request, so a batch with two failures sends two failure
            // broadcasts.
            servicesFinish(false, apiResultCode);
            if (mLatch != null) {
                mLatch.countDown();
            }
        }

        @Override
        public void onSuccess(Object response) {

                // ステータスが1の場合のみ作成成功とする
                if (response instanceof MessageBoxCreateJsonModel) {
                    MessageBoxCreateJsonModel jsonModel = (MessageBoxCreateJsonModel) response;
                    // A null status or any value other than 1 records false and broadcasts failure
                    // with the code built from the error info.
                    if ((jsonModel.getStatus() != null)
                            && jsonModel.getStatus() == 1) {
                        mResultItem.add(true);
                    } else {
                        mResultItem.add(false);
                        servicesFinish(false, ApiResultCode.fromCode(jsonModel.getErrorInfo()));
                    }
                } else {
                    // A response of another type counts as a failure but sends no broadcast.
                    mResultItem.add(false);
                }
                if (mLatch != null) {
                    mLatch.countDown();
                }
            }
    };

    /**
     * Used only for the final list fetch; success is broadcast even when the response is not a
     * MessageBoxListJsonModel, in which case the stored list is left as it was.
     */
    private final MessageApiResultListener mGetMessageApiResultListener = new MessageApiResultListener() {
        @Override
        public void onSuccess(Object response) {
            // メッセージBoxList更新
            if (response instanceof MessageBoxListJsonModel) {
                DocomoApplication.getInstance().setMessageBoxList((MessageBoxListJsonModel) response);
            }
            servicesFinish(true, null);
        }

        @Override
        public void onFailed(String message, ApiResultCode apiResultCode) {
            servicesFinish(false, apiResultCode);
        }
    };

    private final WaitingTask.WaitingListener mResendRequestWaitingListener = new WaitingTask.WaitingListener() {

        @Override
        public void onWaitingFinished() {
            // ピン止め状態更新の完了後、メッセージBOX一覧を取得する
            new MessageBoxListTask(MessageCreateApiService.this,
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST,
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST.buildRequestParams(null, false, null, false, null),
                    mGetMessageApiResultListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
}
