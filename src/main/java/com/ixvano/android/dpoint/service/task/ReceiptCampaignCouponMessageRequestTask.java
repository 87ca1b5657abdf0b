/*
 * Requests purchase history through the base request task and, when the result is valid, fans out
 * follow-up work before showing the receipt modal. It first syncs coupon favorite flags with the
 * local resend table and starts the coupon and message-pinning resend batches. A background thread
 * then waits on three branches (mission status, per-store stamp info and per-store campaign
 * downloads) before the modal is started on the main thread. These branches share CountDownLatch
 * fields with listener callbacks: mWaitingTaskLatch counts the three branches,
 * mStampInfoWaitingLatch allows one stamp request at a time, and mGetRecommendTaskLatch counts one
 * download per unique store. An unauthenticated result triggers one auth recheck that launches a
 * retry task; other failures go to the optional polling listener and, when enabled, to a toast and
 * analytics.
 */
package com.ixvano.android.dpoint.service.task;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.ReceiptModalActivity;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.StampRetryCount;
import com.ixvano.android.dpoint.enumerate.CouponResendStatus;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.json.model.ReceiptInfoJsonModel;
import com.ixvano.android.dpoint.json.model.TargetRecommendCampaign;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.json.model.sub.CouponInfo;
import com.ixvano.android.dpoint.json.model.sub.ReceiptData;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;
import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;
import com.ixvano.android.dpoint.service.CouponUpdateResendRequestService;
import com.ixvano.android.dpoint.service.FavoriteCouponUpdateRequestService;
import com.ixvano.android.dpoint.service.FavoriteStoreUpdateRequestService;
import com.ixvano.android.dpoint.service.MessageCreateApiService;
import com.ixvano.android.dpoint.service.ReceiptPollingService;
import com.ixvano.android.dpoint.service.MessagePinningUpdateRequestService;
import com.ixvano.android.dpoint.tasks.WaitingTask;
import com.ixvano.android.dpoint.tasks.CouponListInfoTask;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;
import com.ixvano.android.dpoint.tasks.BaseRequestTask;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import listener.MessageApiResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;

import stamp.StampRetryManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;
import com.ixvano.android.dpoint.preference.MissionUpdateFlag;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;
import app.mission.DateUtils;

import dao.CouponFavoriteQuery;
import dao.MissionAcceptWriter;

import com.ixvano.android.dpoint.api.MissionApiClient;
import mission.ShoppingStampBuilder;
import mission.MissionDataBuilder;

/**
 * 購入履歴APIへのリクエスト処理非同期タスククラス.
 */
public class ReceiptCampaignCouponMessageRequestTask extends BaseRequestTask {

    private static final String TAG = "dpoint " + ReceiptCampaignCouponMessageRequestTask.class.getSimpleName();
    /**
     * Prefix of the filter value; createRequestParams appends the store id, so store "S1" gives
     * "reserved10 = S1".
     */
    private static final String REQUEST_PARAM_VALUE_FILTER_RESERVED_10 = "reserved10 = ";
    /**
     * Both patterns go to DateUtils.parseMillis in dateValidate; the second is the
     * DateTimeFormatter spelling of the same layout, using the "uuuu" year field.
     */
    private static final String DATE_VALIDATE_FORMAT = "yyyyMMddhhmmss";
    private static final String DATE_VALIDATE_FORMAT_FOR_DATETIMEFORMATTER = "uuuuMMddhhmmss";
    /**
     * Static, so every instance reads and writes one flag: the last constructor to run sets it,
     * and handleApiResultCode clears it after starting a recheck.
     */
    private static boolean sNeedAuthCheck = false;

    /**
     * Created in getRecommendCampaign with one count per unique store id and set back to null
     * afterwards, so a download callback outside that window skips countDown.
     */
    private CountDownLatch mGetRecommendTaskLatch;
    /**
     * Filled by download callbacks keyed by store id, then converted into one
     * TargetRecommendCampaign once every download has reported.
     */
    private final Map<String, List<TargetRecommendItem>> mTargetRecommendItemsMap = new HashMap<>();
    /**
     * Frame ids requested for each store; createRequestParams builds one param entry per id.
     */
    private static final String[] TARGET_RECOMMEND_CAMPAIGN_REQUEST_FRAME_IDS = {
            "b87"//ポイント照合キャンペーン用個別予約情報
    };
    /**
     * The "number" value sent for each frame id in createRequestParams.
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>() {
        {
            put("b87", 10);

        }
    };
    /**
     * Comma-separated columns sent as "getColumn" for this frame.
     */
    private static final String REQUEST_GET_COLUMN_B87 = "pageURL1,reserved1,reserved2,reserved3,reserved4";
    private static final HashMap<String, String> REQUEST_GET_COLUMN_MAP = new HashMap<String, String>() {
        {
            put("b87", REQUEST_GET_COLUMN_B87);
        }
    };

    /**
     * The three branches counted on mWaitingTaskLatch: the mission status callback, the end of the
     * stamp loop and getRecommendCampaign.
     */
    public static final int WAIT_PARALLEL_TASK_COUNT = 3;
    /**
     * One count for each of the three resend services started in updateCouponInfo, which all share
     * one latch.
     */
    public static final int WAIT_RESEND_COUPON_TASK_COUNT = 3;
    /**
     * One count for the single pinning resend service in updateMessageInfo.
     */
    public static final int WAIT_RESEND_PINNING_TASK_COUNT = 1;
    /**
     * A fresh latch of this size is made for each store, so only one stamp request is waited on at
     * a time.
     */
    private static final int STAMP_INFO_WAIT_TASK_COUNT = 1;

    /**
     * When false, handleError only notifies the polling listener and skips clearing the loading
     * state, the toast and the analytics.
     */
    private final boolean mNeedHandleError;
    private final boolean mShouldUpdateCoupon;
    private final boolean mShouldUpdateMessage;
    private CountDownLatch mWaitingTaskLatch;
    private CountDownLatch mStampInfoWaitingLatch;
    /**
     * Held weakly; each callback fetches the context and handles null if it has been collected.
     */
    private final WeakReference<Context> mContextRef;
    /**
     * Set from the parsed response in handleApiResultCode; the sync, stamp, campaign and modal
     * steps all read it afterwards.
     */
    private ReceiptData mReceiptData;
    /**
     * Replaced in the mission status callback; sent to the modal only when it is non-empty.
     */
    private ArrayList<MissionData> mMissionDataList = new ArrayList<>();
    /**
     * Reset to an empty list at the start of the stamp update and appended to by
     * mMissionStampListener.
     */
    private List<MissionWeldeTorData> mShoppingStampListData;
    /**
     * Kept from the mission status callback until startReceiptModalActivity writes it to the
     * database and clears it.
     */
    private MissionAcceptModel mMissionAcceptModel;
    /**
     * Replaced for each store in updateShoppingStampMissionInfo; mMissionStampListener reads it to
     * decide on and send retries.
     */
    private StampRetryManager mStampRetryManager;
    /** Result listener of a polling request (ReceiptPollingService); null for the other requests. */
    private ReceiptPollingService.ReceiptInfoRequestResultListener mResultListener;

    /**
     * Receives the auth recheck started from handleApiResultCode and launches exactly one retry
     * task with the same receipt ids and update flags.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(int serviceResult, boolean isAuth, boolean isCustomerAuth) {
            AppLogger.debug(TAG, "CheckedAuth: authResult = " + isAuth
                    + " authStatus = " + serviceResult + " isAuth = " + isCustomerAuth);
            Context context = mContextRef.get();
            if (context != null) {
                //リトライのリクエストは、成功・失敗に関わらず1度のみとする
                ReceiptCampaignCouponMessageRequestTask task = new ReceiptCampaignCouponMessageRequestTask(context,
                        getReceiptIdList(), true, mShouldUpdateCoupon, mShouldUpdateMessage, serviceResult, isAuth);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * recommend campaign download event listener.
     */
    private final TargetRecommendDownloadTask.DownloadListener mTargetRecommendB87DownloadEventListener
            = new TargetRecommendDownloadTask.DownloadListener() {
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel targetRecommendJsonModel, String storeId) {
            // A null model or item list adds nothing for the store, but the latch is still counted
            // down so the waiting thread is released.
            if (targetRecommendJsonModel != null && targetRecommendJsonModel.getTargetRecommendItems() != null) {
                mTargetRecommendItemsMap.put(storeId, targetRecommendJsonModel.getTargetRecommendItems());
            }
            if (mGetRecommendTaskLatch != null) {
                mGetRecommendTaskLatch.countDown();
            }
        }
    };

    /**
     * Fires once the three coupon-related resend requests have released their shared latch, then
     * refreshes the coupon list.
     */
    private final WaitingTask.WaitingListener mResendCouponRequestWaitingListener = new WaitingTask.WaitingListener() {

        @Override
        public void onWaitingFinished() {
            AppLogger.debug(TAG, "sendCouponListInfo");
            new CouponListInfoTask(mContextRef.get())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    private final WaitingTask.WaitingListener mResendPinningRequestWaitingListener = new WaitingTask.WaitingListener() {
        @Override
        public void onWaitingFinished() {
            // Fetches the message box list with default parameters after pinning resends finish;
            // the result goes to mMessageApiResultListener.
            MessageBoxListTask messageBoxListTask = new MessageBoxListTask(mContextRef.get(),
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST,
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST.getRequestParams(
                            null, false, null, false, null),
                    mMessageApiResultListener);
            messageBoxListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * A listener to get the result of message retrieve operation.
     */
    private final MessageApiResultListener mMessageApiResultListener = new MessageApiResultListener() {

        @Override
        public void onSuccess(Object result) {
            // Stores the list on the application, then hands it to MessageCreateApiService,
            // falling back to the application context if the task's context is gone.
            if (result instanceof MessageBoxListJsonModel) {
                DocomoApplication application = DocomoApplication.getInstance();
                MessageBoxListJsonModel message = (MessageBoxListJsonModel) result;
                application.setMessageBoxList(message);

                Context context = mContextRef.get();
                if (context == null) {
                    context = application.getApplicationContext();
                }
                Intent intent = new Intent(context, MessageCreateApiService.class);
                intent.putExtra("extra_key_json_data", message);

                context.startService(intent);
            }
        }

        // Failures are ignored; the message list is simply not refreshed.
        @Override
        public void onFailed(String errorMessage, ApiResultCode errorCode) {

        }
    };

    /**
     * Handles one store's stamp response and may re-request it: an empty result with the retry
     * count not yet FORTH_TIME increments the count and asks again for the same stamp id,
     * returning without counting down so the worker keeps waiting.
     */
    private final MissionApiClient.MissionStampListener mMissionStampListener = new MissionApiClient.MissionStampListener() {
        @Override
        public void getMissionStampInfoResult(MissionStampCardsAcceptModel data) {
            AppLogger.debug(TAG, "updateShoppingStampMissionInfo() completed.");
            Context context = mContextRef.get();
            if (context != null && mStampRetryManager != null) {
                List<MissionWeldeTorData> stampListData = new ShoppingStampBuilder(data)
                        .build(context);

                // Assuming increment steps the count toward FORTH_TIME, repeated empty responses
                // loop here until FORTH_TIME is reached, and then the empty result falls through
                // and releases the latch.
                if (mStampRetryManager.getRetryCount() != StampRetryCount.FORTH_TIME
                        && (stampListData == null || stampListData.size() < 1)) {
                    mStampRetryManager.increment();
                    // If no stamp id is available after incrementing, no request is sent and the
                    // code falls through, so the latch is still released.
                    if (mStampRetryManager.getStampId() != null) {
                        MissionApiClient missionApiClient = new MissionApiClient(context);
                        missionApiClient.getMissionStampInfo(mMissionStampListener, mStampRetryManager.getStampId());
                        return;
                    }
                }
                // Only non-empty results are appended, so stores with no stamps add nothing to the
                // modal data.
                if (!CollectionUtils.isEmpty(stampListData)) {
                    if (mShoppingStampListData == null) {
                        mShoppingStampListData = new ArrayList<>();
                    }
                    mShoppingStampListData.addAll(stampListData);
                }

                // Releases the worker blocked in updateShoppingStampMissionInfo so it can move on
                // to the next store.
                mStampInfoWaitingLatch.countDown();
            } else {
                AppLogger.error(TAG, "Context is null");
                // Counts down even without a context, so the worker thread does not block forever.
                mStampInfoWaitingLatch.countDown();
            }
        }
    };

    /**
     * コンストラクタ.
     *
     * @param context            コンテキスト
     * @param receiptIdList      購入個別ID(7 )のリスト
     * @param needHandleError    エラーメッセージを表示するか否か
     * @param shouldUpdateCoupon クーポン情報を更新するか否か
     */
    public ReceiptCampaignCouponMessageRequestTask(final Context context, final List<String> receiptIdList, final boolean needHandleError, final boolean shouldUpdateCoupon, final boolean shouldUpdateMessage) {
        // Normal request for the given receipt ids; whether an auth failure may trigger a recheck
        // comes from the base class's needAuthCheck.
        super(context, receiptIdList);
        AppLogger.debug(TAG, "ReceiptCampaignCouponMessageRequestTask");
        mContextRef = new WeakReference<>(context);
        mNeedHandleError = needHandleError;
        mShouldUpdateCoupon = shouldUpdateCoupon;
        mShouldUpdateMessage = shouldUpdateMessage;
        sNeedAuthCheck = needAuthCheck();
    }

    /**
     * コンストラクタ(認証再チェック後のリトライ用).
     *
     * @param context            コンテキスト
     * @param receiptIdList      購入個別ID(7 )のリスト
     * @param needHandleError    エラーメッセージを表示するか否か
     * @param shouldUpdateCoupon クーポン情報を更新するか否か
     * @param serviceResult      認証チェックの結果ステータス
     * @param isAuth             認証チェックの結果
     */
    public ReceiptCampaignCouponMessageRequestTask(final Context context, final List<String> receiptIdList, final boolean needHandleError, final boolean shouldUpdateCoupon, final boolean shouldUpdateMessage, final int serviceResult, boolean isAuth) {
        // The auth result is passed to the base class; rechecking is turned off so this retry runs
        // at most once.
        super(context, receiptIdList, serviceResult, isAuth);
        AppLogger.debug(TAG, "ReceiptCampaignCouponMessageRequestTask : isRetry");
        mContextRef = new WeakReference<>(context);
        mNeedHandleError = needHandleError;
        mShouldUpdateCoupon = shouldUpdateCoupon;
        mShouldUpdateMessage = shouldUpdateMessage;
        sNeedAuthCheck = false;
    }

    /**
     * コンストラクタ(レシートポーリング用).
     * Requests the receipts since the card was opened, updates coupons and messages, shows no
     * error message and reports the outcome to the listener.
     *
     * @param context            コンテキスト
     * @param cardOpenTimeMillis カードを開いた時刻(ミリ秒)
     * @param listener           結果リスナー
     */
    public ReceiptCampaignCouponMessageRequestTask(final Context context, final long cardOpenTimeMillis,
                                                   final ReceiptPollingService.ReceiptInfoRequestResultListener listener) {
        // Polling requests are built from the card open time instead of receipt ids.
        super(context, cardOpenTimeMillis);
        AppLogger.debug(TAG, "ReceiptCampaignCouponMessageRequestTask : polling");
        mContextRef = new WeakReference<>(context);
        mNeedHandleError = false;
        mShouldUpdateCoupon = true;
        mShouldUpdateMessage = true;
        mResultListener = listener;
        // The polling service checks the authentication itself before each request.
        sNeedAuthCheck = false;
    }

    /**
     * 購入個別IDのついたレリポンスと最初に取得していたレスポンスをマージする.
     *
     * @param targetRecommendCampaign マージするレスポンス本体
     */
    private void updateCampaign(ReceiptData receiptData, TargetRecommendCampaign targetRecommendCampaign) {
        // 購入履歴の情報にキャンペーン情報をつける.
        List<ReceiptList> receiptDataList = receiptData.getReceiptList();

        // キャンペーン情報からNGを除去
        if (targetRecommendCampaign == null) {
            // With no campaign response, receipts are left without campaign data.
            return;
        }

        List<TargetRecommendCampaignData> targetRecommendCampaignDataList = targetRecommendCampaign.getTargetRecommendCampaignDataList();

        if (CollectionUtils.isEmpty(targetRecommendCampaignDataList)) {
            return;
        }

        // Filters the campaign list in place, removing entries that are null, not for this
        // platform or past their end time, so the matching loop below sees only usable entries.
        for (Iterator<TargetRecommendCampaignData> iterator = targetRecommendCampaignDataList.iterator(); iterator.hasNext(); ) {
            TargetRecommendCampaignData targetRecommendCampaignData = iterator.next();

            // campaignの中身がnullの場合は処理せずリストから削除する
            if (targetRecommendCampaignData == null) {
                iterator.remove();
                continue;
            }

            // 対象外のプラットフォームが存在すれば処理しない.
            if (isInvalidTarget(targetRecommendCampaignData.getReserved3())) {
                iterator.remove();
                continue;
            }

            // 日時の成否
            if (!dateValidate(targetRecommendCampaignData.getReserved4())) {
                iterator.remove();
            }
        }

        // Attaches at most one campaign to each receipt whose store id appears in a campaign's
        // reserved10.
        for (ReceiptList data : receiptDataList) {

            String receiptStoreId = data.getAffiliatedStoreId();

            // 購入履歴情報の取扱店舗idが空白のものはキャンペーン情報にひもづくことはできない.
            if (TextUtils.isEmpty(receiptStoreId)) {
                continue;
            }

            TargetRecommendCampaignData effectiveCampaignData = null;
            // 該当のキャンペーン情報からセットに使うハズのものを取得しておく.
            for (TargetRecommendCampaignData targetRecommendCampaignData : targetRecommendCampaignDataList) {
                String campaignReserved10 = targetRecommendCampaignData.getReserved10();

                if (TextUtils.isEmpty(campaignReserved10)) {
                    continue;
                }

                // reserved10はセミコロン区切りで記述される.
                List<String> reserved10Array = Arrays.asList(campaignReserved10.split(";"));

                if (reserved10Array.contains(receiptStoreId)) {
                    // recommendOrderが最も小さいものを採用する.
                    if (effectiveCampaignData == null || targetRecommendCampaignData.getRecommendOrder() < effectiveCampaignData.getRecommendOrder()) {
                        effectiveCampaignData = targetRecommendCampaignData;
                    }
                }
            }

            if (effectiveCampaignData != null) {
                // reserved10に一致するものがあった場合にはぶらさげる.
                data.setTargetRecommendCampaignData(effectiveCampaignData);
            }
        }
    }

    /**
     * APIが返してきた時刻と現在日時とを比較して妥当性を検証する.
     * 現在日時が与えられた日時スタンプを過ぎていないようなら有効判定
     *
     * @param dateTime APIが返してきたタイムスタンプ表現
     * @return 日時スタンプが、現在時刻をすぎていないGoodなものならtrue
     */
    private boolean dateValidate(final String dateTime) {

        // A missing end time means the campaign has no expiry and is kept.
        if (TextUtils.isEmpty(dateTime)) {
            return true;
        }

        long checkedDateTime = DateUtils.parseMillis(dateTime, DATE_VALIDATE_FORMAT, DATE_VALIDATE_FORMAT_FOR_DATETIMEFORMATTER);

        // A -1 result is treated as valid, so a value the parser rejects keeps the campaign.
        if (checkedDateTime == -1) {
            return true;
        } else {
            // The campaign is still valid when the current time equals the end time; it becomes
            // invalid one millisecond later.
            return !(new Date().getTime() > checkedDateTime);
        }

    }

    /**
     * Returns the seconds elapsed since the given millisecond time, rounded away from zero: 1500
     * ms gives 1.5 and then 2, 1000 ms gives exactly 1, and a time 500 ms in the future gives -1.
     */
    static Integer getRangeSec(long allotted) {
        double subTime = (System.currentTimeMillis() - allotted) / 1000.0;
        // Going through String.valueOf keeps the short decimal form of the double, so a value such
        // as 1.0 does not pick up binary fraction digits that would round it up to 2.
        BigDecimal rtDecimal = new BigDecimal(String.valueOf(subTime));
        rtDecimal = rtDecimal.setScale(0, RoundingMode.UP);
        return rtDecimal.intValue();
    }

    /**
     * RecommendCampaignを取得する.
     * このメソッドはバックグランドスレッドで呼び出してください
     *
     * @param context コンテキスト
     * @return キャンペーン情報(取得対象がない場合はnull)
     */
    private TargetRecommendCampaign getRecommendCampaign(Context context) {

        AppLogger.debug(TAG, "getRecommendCampaign()");

        // Runs only after handleApiResultCode has stored a non-empty receipt list.
        if (mParsedJson != null && mReceiptData != null && !mReceiptData.getReceiptList().isEmpty()) {

            List<ReceiptList> receiptList = mReceiptData.getReceiptList();
            List<String> storeIds = new ArrayList<>();

            // store idをユニークに. APIにはユニークな値のみ送りたい.
            for (ReceiptList target : receiptList) {
                // Unlike getUniqueStoreIdList, a null or empty store id is not skipped here, so it
                // is requested like any other id.
                String storeId = target.getAffiliatedStoreId();

                if (!storeIds.contains(storeId)) {
                    storeIds.add(storeId);
                }
            }

            if (storeIds.size() > 0) {
                // One count per unique store; each download callback counts down once.
                mGetRecommendTaskLatch = new CountDownLatch(storeIds.size());

                for (String targetStoreId : storeIds) {
                    String recommendCampaignB87RequestParam
                            = createRequestParams(targetStoreId,
                            TARGET_RECOMMEND_CAMPAIGN_REQUEST_FRAME_IDS);
                    new TargetRecommendDownloadTask(context,
                            mTargetRecommendB87DownloadEventListener,
                            recommendCampaignB87RequestParam,
                            targetStoreId)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                try {
                    // Blocks this background thread until every store's download has reported.
                    mGetRecommendTaskLatch.await();
                } catch (InterruptedException e) {
                    AppLogger.error(TAG, "failed to await recommend campaign download");
                }

                mGetRecommendTaskLatch = null;
                AppLogger.debug(TAG, "getRecommendCampaign() completed.");
            }
            // Marks the campaign branch as done for the worker in handleApiResultCode.
            mWaitingTaskLatch.countDown();
            // Builds the campaign from every store's items gathered in mTargetRecommendItemsMap.
            return new TargetRecommendCampaign().convertObject(mTargetRecommendItemsMap);
        } else {
            return null;
        }
    }

    /**
     * 店舗IDごとにユニークな店舗IDのついたら購入履歴を抜き出す.
     *
     * @return nullは帰ってこない.
     */
    private List<ReceiptList> getUniqueStoreIdList() {
        // Keeps the first receipt for each non-empty store id: receipts A(S1), B(S2), C(S1), D("")
        // give [A, B].
        List<ReceiptList> receiptList = mReceiptData.getReceiptList();
        List<String> storeIds = new ArrayList<>();
        List<ReceiptList> results = new ArrayList<>();
        // store idをユニークに. APIにはユニークな値のみ送りたい.
        if (receiptList == null) {
            return results;
        }
        for (ReceiptList target : receiptList) {
            if (TextUtils.isEmpty(target.getAffiliatedStoreId())) {
                continue;
            }
            String storeId = target.getAffiliatedStoreId();
            if (!storeIds.contains(storeId)) {
                storeIds.add(storeId);
                results.add(target);
            }
        }
        return results;
    }

    /**
     * リクエストパラメータ作成処理.
     *
     * @param paramValue   filterのパラメータ
     * @param frameIdArray 送信するframeIdの配列
     * @return requestパラメータ(Json文字列)
     */
    private String createRequestParams(final String paramValue, final String... frameIdArray) {
        // Produces JSON shaped like
        // {"requestKind":1,"inputData":{"param":[{"start":1,"number":10,"frameId":"b87","getColumn":"pageURL1,...","filter":"reserved10
        // = S1"}]}}; the key order follows HashMap iteration and is not fixed.
        Map<String, Object> idRequestMap = new HashMap<>();
        Map<String, Object> dataRequestMap = new HashMap<>();
        List<Map<String, Object>> paramArray = new ArrayList<>();

        for (String frameId : frameIdArray) {
            Map<String, Object> frameIdRequestMap = new HashMap<>();
            frameIdRequestMap.put("start", 1);
            frameIdRequestMap.put("number", REQUEST_NUMBER_MAP.get(frameId));
            frameIdRequestMap.put("frameId", frameId);
            frameIdRequestMap.put("getColumn", REQUEST_GET_COLUMN_MAP.get(frameId));
            String filter = REQUEST_PARAM_VALUE_FILTER_RESERVED_10 + paramValue;
            frameIdRequestMap.put("filter", filter);

            paramArray.add(frameIdRequestMap);

        }

        idRequestMap.put("param", paramArray);
        dataRequestMap.put("requestKind", 1);
        dataRequestMap.put("inputData", idRequestMap);

        return new com.google.gson.Gson().toJson(dataRequestMap);
    }

    /**
     * An empty reserved3 means no platform restriction, so the campaign is kept.
     */
    private boolean isInvalidTarget(String campaignReserved3) {
        if (campaignReserved3 == null || TextUtils.isEmpty(campaignReserved3)) {
            return false;
        }

        String platform = DocomoApplication.getInstance().isDcmModel() ? "android_dcm" : "android";

        // For example, "android;ios" keeps the campaign on a plain device but removes it on a
        // device where isDcmModel is true, since "android_dcm" is not listed.
        List<String> platformList = Arrays.asList(campaignReserved3.split(";"));
        // 自分の platform が含まれる場合 false
        return !platformList.contains(platform);

    }


    /**
     * API実行結果に対する結果出力処理.
     */
    private void handleApiResultCode() {
        // Runs on the main thread from onPostExecute and decides between the success fan-out, an
        // auth recheck and error reporting.
        AppLogger.debug(TAG, "handleApiResultCode(), result : " + mApiResultCode.name());
        final Context context = mContextRef.get();
        if (context == null) {
            // コンテキストがnullの場合は終了.
            AppLogger.error(TAG, "Context is Cleared or receiptId is empty");
            return;
        }

        // API実行結果判定.
        if (mApiResultCode == ApiResultCode.API_RESULT_OK) {
            // An OK code with a missing or invalid body is reported as an error with code OK,
            // which reaches the default branch of the analytics switch in handleError.
            if (mParsedJson == null || !((ReceiptInfoJsonModel) mParsedJson).isValid()) {
                handleError(ApiResultCode.API_RESULT_OK);
                return;
            }
            // API実行結果が正常だった場合
            mReceiptData = ((ReceiptInfoJsonModel) mParsedJson).getData();
            if (mReceiptData == null || mReceiptData.getReceiptList() == null || mReceiptData.getReceiptList().isEmpty()) {
                handleError(ApiResultCode.API_RESULT_OK);
                return;
            }

            // The polling listener hears about success before any follow-up work starts.
            if (mResultListener != null) {
                mResultListener.onSuccess();
            }
            //クーポン・お気に入り取扱店舗の登録済み状態と、端末内のお気に入りの登録済み状態を同期する
            syncCouponFavoriteStatus(context);

            updateCouponInfo(context);

            updateMessageInfo(context);

            // 別スレッドでの処理を行う.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Created before any branch starts, so none of the three countDown calls can
                    // reach a null or stale latch.
                    mWaitingTaskLatch = new CountDownLatch(WAIT_PARALLEL_TASK_COUNT);
                    // Returns right away; its callback counts down later.
                    updateMissionInfo(context);
                    // Blocks through every store's stamp request, including retries, before
                    // counting down.
                    updateShoppingStampMissionInfo(context);
                    final TargetRecommendCampaign targetRecommendCampaign = getRecommendCampaign(context);
                    try {
                        // Waits until all three branches have counted down, so the mission and
                        // stamp fields are filled in before the modal reads them.
                        mWaitingTaskLatch.await();
                    } catch (InterruptedException e) {
                        AppLogger.error(TAG, "failed to await parallel task");
                    }
                    // メインスレッドで購入履歴モーダルを表示する.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startReceiptModalActivity(context, targetRecommendCampaign);
                        }
                    });
                }
            });
            thread.start();

            return;
        }

        // Only the first unauthenticated result in a chain triggers a recheck; the flag is cleared
        // and the retry task handles the rest.
        if (sNeedAuthCheck && mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
            // 認証エラーなので、認証の再チェックを行う
            DocomoApplication application = DocomoApplication.getInstance();
            DpointSdkContextInterface dpointSdkContext = application.getSdkContext();
            if (dpointSdkContext != null) {
                dpointSdkContext.checkAuthService(mAuthCheckListener);
            }
            sNeedAuthCheck = false;
            return;
        }

        // Any other code, or an unauthenticated result with rechecking off, is reported as an
        // error and the loading state is cleared.
        handleError(mApiResultCode);
        DocomoApplication.getInstance().setLoadingState(false);
    }

    /**
     * 購入履歴モーダルを表示するメソッド.
     */
    private void startReceiptModalActivity(Context context, final TargetRecommendCampaign targetRecommendCampaign) {
        AppLogger.debug(TAG, "startReceiptModalActivity()");
        // Builds and starts the modal only when receipt data exists; the mission write below
        // happens either way.
        if (mReceiptData != null) {
            Intent mIntent = new Intent(context, ReceiptModalActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Invalid receipts are removed before coupon entry and campaign data are added, so
            // campaigns attach only to receipts that stay in the list.
            mReceiptData.removeInvalidReceipt();
            mReceiptData.updateCouponEntryInfo(context);
            mReceiptData.updateApplicationCouponList(context);

            if (targetRecommendCampaign != null) {
                updateCampaign(mReceiptData, targetRecommendCampaign);
            }

            boolean hasMissionData = !CollectionUtils.isEmpty(mMissionDataList);
            if (hasMissionData) {
                mIntent.putExtra("intent_key_mission_data", mMissionDataList);
            }
            // This list is non-null once updateShoppingStampMissionInfo has run, so an empty stamp
            // wrapper can still be sent.
            if (mShoppingStampListData != null) {
                mIntent.putExtra("intent_key_shopping_stamp_list_data", new ShoppingStampListData(mShoppingStampListData));
            }

            mIntent.putExtra("intent_key_receipt", mReceiptData);
            context.startActivity(mIntent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle());
        }

        // Writes the mission status after the modal starts, then clears the field so a later call
        // does not write it again.
        if (mMissionAcceptModel != null) {
            DatabaseExecutor.execute(DocomoApplication.getInstance().getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(SQLiteDatabase db) {
                    return new MissionAcceptWriter().write(db, mMissionAcceptModel);
                }
            });
            mMissionAcceptModel = null;
        }
    }

    /**
     * API実行結果がエラーだった場合のエラー出力処理.
     */
    private void handleError(final ApiResultCode errorCode) {
        // Reports a failure: the polling listener is told first, and the UI feedback depends on
        // mNeedHandleError.
        AppLogger.debug(TAG, "handelError() : " + mNeedHandleError);
        if (mResultListener != null) {
            mResultListener.onError();
        }
        // Skipping here also leaves the loading state unchanged.
        if (!mNeedHandleError) {
            return;
        }

        DocomoApplication.getInstance().setLoadingState(false);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context currentApplicationContext = DocomoApplication.getInstance().getApplicationContext();
                String gtmStr;
                // The mapped string goes only to analytics; the user always sees the same generic
                // toast whatever the code.
                switch (errorCode) {
                    case ERR_PARAMETER_CHECK:
                        gtmStr = currentApplicationContext.getString(R.string.toast_52002_id_request_param_error);
                        break;
                    case ERR_USER_UN_AUTHENTICATED:
                        gtmStr = currentApplicationContext.getString(R.string.toast_52004_id_user_auth_error);
                        break;
                    case ERR_EXTERNAL_SYSTEM:
                        gtmStr = currentApplicationContext.getString(R.string.toast_52006_id_external_system_error);
                        break;
                    case ERR_INTERNAL_SYSTEM:
                        gtmStr = currentApplicationContext.getString(R.string.toast_52008_id_api_system_error);
                        break;
                    default:
                        gtmStr = currentApplicationContext.getString(R.string.toast_52010_id_other_error);
                        break;
                }
                if (!TextUtils.isEmpty(gtmStr)) {
                    DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                            AnalyticsCategory.NOTIFICATION.getValue(),
                            AnalyticsAction.VIEW.getValue(),
                            gtmStr
                    ));
                }
                Toast.makeText(currentApplicationContext,
                        R.string.receipt_info_get_api_error,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * ポイント照合API実行後処理.
     *
     * @param result 実行結果
     */
    @Override
    protected void onPostExecute(Void result) {
        // The base class has finished the request on its background thread; result handling
        // continues here on the main thread.
        super.onPostExecute(result);
        handleApiResultCode();
    }

    public ReceiptData getReceiptData() {
        return mReceiptData;
    }

    public void setReceiptData(ReceiptData receiptData) {
        this.mReceiptData = receiptData;
    }

    /**
     * Removes in place every receipt whose real process type is not "1" and returns whether any
     * remain; for example types ["1","0"] leave one receipt and return true, and ["0"] leave none
     * and return false.
     */
    public boolean checkRealProcessType() {
        List<ReceiptList> receiptList = mReceiptData.getReceiptList();
        boolean checkRealProcessType = false;
        if (receiptList != null && receiptList.size() > 0) {
            for (Iterator<ReceiptList> iterator = receiptList.iterator(); iterator.hasNext(); ) {
                ReceiptList targetReceipt = iterator.next();
                if (TextUtils.equals("1", targetReceipt.getRealProcessType())) {
                    checkRealProcessType = true;
                } else {
                    iterator.remove();
                }
            }
        }
        return checkRealProcessType;
    }

    /**
     * 購入履歴リストの中に含まれるクーポンのお気に入り登録状態を、
     * 端末内の再登録依頼テーブルに登録された状態と同期する.
     *
     * @param context Context
     */
    public void syncCouponFavoriteStatus(Context context) {
        // Only the first coupon of each receipt's first coupon data entry is checked against the
        // resend table.
        if (mReceiptData != null && mReceiptData.getReceiptList() != null) {
            for (ReceiptList receipt : mReceiptData.getReceiptList()) {
                if (receipt == null) {
                    // 購入履歴そのものがnullだったら何もしない、次のループへ
                    continue;
                }
                if (receipt.getCouponData() != null && receipt.getCouponData().size() > 0) {
                    if (receipt.getCouponData().get(0).getFrameId() != null) {
                        if (receipt.getCouponData().get(0).getFrameId().getCouponList() != null && receipt.getCouponData().get(0).getFrameId().getCouponList().size() > 0) {
                            final CouponInfo coupon = receipt.getCouponData().get(0).getFrameId().getCouponList().get(0);
                            // A synchronous database query for each checked coupon.
                            CouponResendStatus status = DatabaseExecutor.executeWithResult(context, new DatabaseExecutor.DatabaseCallback<CouponResendStatus>() {
                                @Override
                                public CouponResendStatus process(SQLiteDatabase db) {
                                    return new CouponFavoriteQuery().getResendStatus(db, coupon.getCouponId());
                                }
                            });
                            // A null status or RESEND_UNNECESSARY leaves the flag as the server
                            // sent it; any other status sets REGISTERED only for
                            // RESEND_FAVORITE_REGISTER and UNREGISTERED otherwise.
                            if (status != null && status != CouponResendStatus.RESEND_UNNECESSARY) {
                                //クーポン再登録依頼テーブルに登録されたクーポンがあれば、クーポンのお気に入り登録状態を再登録依頼テーブルと同期する
                                coupon.setFavoriteRegFlg(
                                        (status == CouponResendStatus.RESEND_FAVORITE_REGISTER)
                                                ? CouponInfo.FavoriteStatus.REGISTERED : CouponInfo.FavoriteStatus.UNREGISTERED);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ミッション情報の更新.
     */
    private void updateMissionInfo(final Context context) {

        AppLogger.debug(TAG, "updateMissionInfo()");
        final MissionApiClient missionApiClient = new MissionApiClient(context);
        // Asynchronous; the callback fills the mission fields and then counts down one of the
        // three branches.
        missionApiClient.getMissionStatus(new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(MissionAcceptModel missionAcceptModel) {
                super.getMissionStatusResult(missionAcceptModel);

                AppLogger.debug(TAG, "updateMissionInfo() completed.");

                mMissionAcceptModel = missionAcceptModel;

                MissionDataBuilder missionDataBuilder = new MissionDataBuilder(missionAcceptModel);
                mMissionDataList = missionDataBuilder.buildMissionDataList(context, missionDataBuilder.loadMissionList(context));

                // Marks mission data as updated for other screens.
                MissionUpdateFlag.updateFlag(context, true);

                mWaitingTaskLatch.countDown();
            }
        });
    }

    private void updateCouponInfo(final Context context) {

        AppLogger.debug(TAG, "updateCouponInfo()");

        // Starts the three resend services with one shared latch and hands that latch to a
        // WaitingTask whose listener then refreshes the coupon list.
        if (mShouldUpdateCoupon) {
            CountDownLatch latch = new CountDownLatch(WAIT_RESEND_COUPON_TASK_COUNT);
            FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(context, latch);
            FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(context, latch);
            CouponUpdateResendRequestService.sendAllCouponUpdateRequest(context, latch);
            startWaitingResendCouponTask(latch);
        }
    }

    private void updateMessageInfo(final Context context) {
        AppLogger.debug(TAG, "updateMessageInfo()");
        // Starts the pinning resend service and waits on its latch before refreshing the message
        // box list.
        if (mShouldUpdateMessage) {
            CountDownLatch latch = new CountDownLatch(WAIT_RESEND_PINNING_TASK_COUNT);
            MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(context, latch);
            startWaitingResendPinningTask(latch);
        }
    }

    /**
     * Waits on the latch in the thread pool and then calls mResendCouponRequestWaitingListener.
     */
    private void startWaitingResendCouponTask(CountDownLatch latch) {
        WaitingTask waitingTask = new WaitingTask(mResendCouponRequestWaitingListener, latch, false);
        waitingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Waits on the latch in the thread pool and then calls mResendPinningRequestWaitingListener.
     */
    private void startWaitingResendPinningTask(CountDownLatch latch) {
        WaitingTask waitingTask = new WaitingTask(mResendPinningRequestWaitingListener, latch, false);
        waitingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * スタンプ情報の更新.
     */
    private void updateShoppingStampMissionInfo(final Context context) {

        AppLogger.debug(TAG, "updateShoppingStampMissionInfo()");
        // Cleared first so that stamps gathered by an earlier run are not carried over.
        mShoppingStampListData = new ArrayList<>();

        // One stamp request per unique non-empty store id.
        final List<ReceiptList> receiptList = getUniqueStoreIdList();
        for (ReceiptList stampInfo : receiptList) {
            // The latch and retry manager are replaced for each store before its request is sent,
            // so mMissionStampListener always sees the current store's pair.
            mStampInfoWaitingLatch = new CountDownLatch(STAMP_INFO_WAIT_TASK_COUNT);
            mStampRetryManager = new StampRetryManager(stampInfo);
            // A store with no retry count gets no stamp request.
            if (mStampRetryManager.getRetryCount() == null) {
                continue;
            }
            MissionApiClient missionApiClient = new MissionApiClient(context);
            missionApiClient.getMissionStampInfo(mMissionStampListener, mStampRetryManager.getStampId());
            try {
                // Returns only after the listener has finished this store, including any retries
                // it sends.
                mStampInfoWaitingLatch.await();
            } catch (InterruptedException e) {
                AppLogger.error(TAG, "Waiting fail. ; " + e);
            }

        }
        // Counts down before the stamp cards request, so the modal does not wait for that request.
        mWaitingTaskLatch.countDown();

        // スタンプカード情報を取得して保存する
        final MissionApiClient missionApiStampCardsClient = new MissionApiClient(context);
        // Saves the stamp cards to the receipt and permission setting stores and marks both as
        // updated; this runs apart from the modal flow.
        missionApiStampCardsClient.requestStampCards(
                new MissionApiClient.MissionStampListener() {
                    @Override
                    public void getMissionStampInfoResult(MissionStampCardsAcceptModel stampCards) {
                        PointReceiptSettingStore.getInstance().save(stampCards);
                        PointReceiptSettingStore.updateFlag(context, true);
                        PermissionSettingStore.getInstance().save(stampCards);
                        PermissionSettingStore.updateFlag(context, true);
                        ShoppingStampBuilder.saveStampCards(context, stampCards, true);
                    }
                });
    }
}
