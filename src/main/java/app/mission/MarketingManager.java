/*
 * Serves as the entry point for marketing server calls: each public request method builds one task
 * object for a mission, coupon, campaign entry, stamp or reward call, wraps the caller's callback
 * in an adapter that logs the outcome, and starts the task off the calling thread. Most adapters
 * pass results on as received. Some swap in empty models on failure, split a model into strings,
 * or rebuild stamp cards after a reward. The constructor must run first: it keeps the application
 * context weakly, records itself as the shared instance and fixes the environment from
 * preferences. fetchMissions fans out through MissionFetchTask, which fills one shared result list
 * and hands it back through the static helpers here.
 */
package app.mission;

import util.CollectionUtils2;
import util.JsonParser;
import app.marketing.prefs.EnvironmentPrefs;
import app.marketing.prefs.WeldeTorCache;
import app.request.StampInfoParameter2.Member;
import app.request.StampInfoParameter2.WeldeTor;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixvano.android.marketingsdk.enumerate.EnvironmentType;
import com.ixvano.android.marketingsdk.enumerate.ErrorCodeType;
import com.ixvano.android.marketingsdk.enumerate.MissionGetType;
import com.ixvano.android.marketingsdk.enumerate.RequestType;
import com.ixvano.android.marketingsdk.enumerate.StampGetType;
import com.ixvano.android.marketingsdk.json.model.AchieveMissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.CouponEntryModel;
import com.ixvano.android.marketingsdk.json.model.Error.StampErrorType;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionEntryError;
import com.ixvano.android.marketingsdk.json.model.MissionEntryResultModel;
import com.ixvano.android.marketingsdk.json.model.MissionResult;
import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;
import com.ixvano.android.marketingsdk.json.model.StampRewardAcceptModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Several instances can be created, and each keeps its own environment field, but they share the
 * one static instance slot and the same stored environment preference.
 */
public class MarketingManager {
    /**
     * tag info.
     */
    private static final String TAG = "MarketingSdkManager";
    /**
     * MarketingSdkManager instance.
     */
    private static MarketingManager instance = null;
    /**
     * context.
     */
    private final WeakReference<Context> contextRef;
    /**
     * environment.
     */
    private EnvironmentType environment;

    /**
     * Exposes the private log tag so package classes such as MissionFetchListener log under the
     * same tag as this manager.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Static bridge to the private addParameterError. MissionFetchTask uses it to record a
     * malformed media/service pair in the shared result list.
     */
    public static void addRequestParamError(MarketingManager marketingManager,
                                            List<MissionResult> list, String[] idPair) {
        marketingManager.addParameterError(list, idPair);
    }

    /**
     * Static bridge to the private notifyCallback. PostFetchRunnable uses it to deliver the
     * collected fetch results, and a null callback makes it a no-op.
     */
    public static void notifyResult(MarketingManager marketingManager,
                                    MissionResultsCallback callback, List<MissionResult> results) {
        marketingManager.notifyCallback(callback, results);
    }

    /**
     * Appends one failed result keyed by idPair, which may be null or shorter than two entries.
     * The result carries the code ERROR_OTHER, a fixed message and an empty MissionAcceptModel, so
     * consumers get a model object for this case.
     */
    private void addParameterError(List<MissionResult> list, String[] idPair) {
        Logger.log(TAG, Log.WARN, "request parameter error.");
        MissionAcceptModel dummy = new MissionAcceptModel();
        String errorMessage = "Failure to create required parameters for server communication.";
        // Uses the five-argument failure form of MissionResult: id pair, success flag false, code,
        // message and model. Successes recorded by MissionFetchListener use the three-argument
        // form instead.
        MissionResult missionResult = new MissionResult(
                idPair,
                false,
                "ERROR_OTHER",
                errorMessage,
                dummy
        );
        // The list is changed in place. In fetchMissions it is the same list that is later handed
        // to the callback.
        list.add(missionResult);
    }

    private void notifyCallback(MissionResultsCallback callback, List<MissionResult> results) {
        if (callback != null) {
            callback.onResults(results);
        }
    }

    /**
     * newInstance.
     *
     * @param context context
     */
    public MarketingManager(Context context) {
        // Only the application context is kept, and only weakly, so holding this manager does not
        // keep an activity alive. As a result getContext can return null once that context is
        // collected.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        // Each construction replaces the static instance, so getInstance returns whichever manager
        // was built last.
        instance = this;
        Logger.setInfoLevel();
        EnvironmentPrefs prefs = new EnvironmentPrefs(context);
        // When no environment has been stored yet, the default is written back before it is read.
        // Later runs keep whatever setEnvironment persisted.
        if (prefs.isEnvironmentUnset()) {
            prefs.setEnvironment(prefs.getDefaultEnvironment());
            Logger.logDebug(TAG, "default environment:" + prefs.getEnvironment());
        }
        // The environment is read into the field once, here. If another instance later writes a
        // new value to preferences, this field does not change.
        environment = prefs.getEnvironment();
    }

    /**
     * managerの取得.
     *
     * @return instance
     */
    public static MarketingManager getInstance() {
        // Returns null until the constructor has run at least once.
        return instance;
    }

    /**
     * 条件達成API.
     *
     * @param tables   達成の情報
     * @param mediaId  媒体 ID
     * @param serviceId サービス ID
     * @param memberId 会員識別子
     * @param callback コイルバック
     */
    public void requestAchieveMission(HashMap<String, String> tables, String mediaId,
                                      String serviceId, String memberId,
                                      final AchieveMissionCallback callback) {
        // The task takes memberId, mediaId, serviceId and tables in that order, which differs from
        // this method's parameter order. Each call creates a new cached thread pool to run on.
        new MissionAchievementTask(getContext(), new MissionAchievementTask.MissionAchievementCallback() {

            @Override
            public void onError(String errorCode, String errorCause,
                                AchieveMissionAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorCause);
                // On the error path, all of the size logging happens only when a callback exists.
                // Without one, only the code and cause lines above are logged.
                if (callback != null) {
                    if (data != null && data.getAchievedMission() != null) {
                        Logger.log(TAG, Log.DEBUG, "onError() data.getAchievedMission() size is "
                                + data.getAchievedMission().size());
                    }
                    if (data != null && data.getActivatedMission() != null) {
                        Logger.log(TAG, Log.DEBUG, "onError() data.getActivatedMission() size is "
                                + data.getActivatedMission().size());
                    }

                    // data is passed on as received and may be null; only the logging above checks
                    // for that.
                    callback.onError(errorCode, errorCause, data);
                }
            }

            @Override
            public void onSuccess(AchieveMissionAcceptModel data) {
                // Null data or null mission lists skip the size logs, but data is still passed to
                // the callback even when it is null.
                if (data != null && data.getAchievedMission() != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() data.getAchievedMission() size is "
                            + data.getAchievedMission().size());
                }
                if (data != null && data.getActivatedMission() != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() data.getActivatedMission() size is "
                            + data.getActivatedMission().size());
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, memberId, mediaId, serviceId, tables).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * クーポン.
     *
     * @param couponCode クーポン
     * @param serviceId  サービス ID
     * @param memberId   会員識別子
     * @param callback   コイルバック
     */
    public void requestCoupon(String couponCode, String serviceId, String memberId, final CouponEntryCallback callback) {
        // The task arguments are couponCode, serviceId and memberId; this call passes no mediaId.
        new CouponEntryTask(getContext(), new CouponEntryTask.CouponEntryCallback() {
            @Override
            public void onSuccess(CouponEntryModel data) {
                if (data != null) {
                    // The JSON string is built here on every non-null success, whatever level
                    // Logger filters at.
                    Logger.log(TAG, Log.DEBUG, "onSuccess() CouponEntryData = " + JsonParser.toJson(data));
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorCodeType errorCodeType, String errorMessage) {
                // errorCodeType is dereferenced before the callback check, so the task must report
                // a non-null type.
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCodeType.getString());
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorMessage);
                if (callback != null) {
                    callback.onError(errorCodeType, errorMessage);
                }
            }
        }, couponCode, serviceId, memberId).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * キャンペーン参加登録 API.
     *
     * @param campaignCd キャンペーンコード
     * @param mediaId    媒体 ID
     * @param serviceId  サービス ID
     * @param memberId   会員識別子
     * @param hash       ハッシュ値
     */
    public void requestMissionEntry(String campaignCd, String mediaId, String serviceId,
                                    String memberId, String hash, final MissionEntryCallback callback) {
        // Unlike the other requests, this task is started with execute(), so it runs on the task's
        // own default executor rather than on a new cached pool.
        new MissionEntryTask(getContext(), new MissionEntryTask.EntryCallback() {
            @Override
            public void onSuccess(MissionEntryResultModel data) {
                // When the task reports null data, neither callback method is called. Otherwise
                // the model is split into its entry result and entry date-time strings.
                if (data != null) {
                    Logger.log(TAG, Log.DEBUG,
                            "onSuccess() entryResult = " + data.getEntryResult()
                                    + "entryDateTime =" + data.getEntryDateTime());
                    if (callback != null) {
                        callback.onSuccess(data.getEntryResult(), data.getEntryDateTime());
                    }
                }
            }

            @Override
            public void onError(MissionEntryError.MissionEntryErrorCodeType errorType, String errorMessage) {
                // Callers receive the error code as a String, taken from the enum's getCode,
                // rather than the enum itself.
                if (callback != null) {
                    Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorType.getCode());
                    Logger.log(TAG, Log.DEBUG, "onError() errorMessage = " + errorMessage);
                    callback.onError(errorType.getCode(), errorMessage);
                }
            }
        }, campaignCd, mediaId, serviceId, memberId, hash).execute();
    }

    /**
     * ミッション情報の取得（常にサーバアクセス）
     *
     * @param mediaId mediaId
     * @param serviceId serviceId
     * @param memberId memberId
     * @param callback callback
     */
    public void forceGetMissionInfoStatus(String mediaId, String serviceId,
                                          String memberId, boolean hasExtData,
                                          final MissionAcceptCallback callback) {
        // ALL_FORCE_UPDATE is what sets this apart from getMissionInfoStatus, which has the same
        // adapter body but passes MissionGetType.ALL.
        new MissionAcceptTask(getContext(), new MissionAcceptTask.MissionAcceptListener() {

            @Override
            public void onAccepted(MissionAcceptModel data, String[] mediaIdAndServiceId) {
                // Null data or a null group list skips all logging, yet data is still passed to
                // onSuccess as received, even when null.
                if (data != null && data.getMissionGroup() != null) {
                    Logger.log(TAG, Log.DEBUG,
                            "onSuccess() data size is " + data.getMissionGroup().size());
                    // The first mission's extension items are logged only when there is one: a user
                    // may have no missions.
                    if (!data.getMissionGroup().isEmpty() && !CollectionUtils2.isEmpty(data.getMissionGroup().get(0).getMission())) {
                        Logger.log(TAG, Log.DEBUG,
                                "DPCAPP-7037 forceGetMissionInfoStatus success Mission>extentionItems: "
                                        + data.getMissionGroup().get(0).getMission().get(0).getExtentionItems());
                    }
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorCause, MissionAcceptModel data, String[] mediaIdAndServiceId) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorCause);
                if (callback != null) {
                    // On failure the caller always gets a non-null model. When data or its group
                    // list is null, a new empty MissionAcceptModel takes its place, even if data
                    // itself was non-null.
                    if (data != null && data.getMissionGroup() != null) {
                        Logger.log(TAG, Log.DEBUG, "onError() data size is " + data.getMissionGroup().size());
                        callback.onError(errorCode, errorCause, data);
                    } else {
                        Logger.log(TAG, Log.DEBUG, "onError() data is null");
                        callback.onError(errorCode, errorCause, new MissionAcceptModel());
                    }
                }
            }
        }, MissionGetType.ALL_FORCE_UPDATE, memberId, mediaId, serviceId, hasExtData).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * スタンプ情報の取得（強制的にサーバアクセス）
     *
     * @param targetStampShopCdList 対象ストアコード
     * @param missions              ミッション情報
     * @param shops                 ショップ情報
     * @param callback              callback
     */
    public void requestStampInfo(List<String> targetStampShopCdList,
                                 List<WeldeTor> missions,
                                 List<Member> shops, final StampCardsCallback callback) {
        // FORCE_STAMP_INFO together with the shops list is what sets this apart from getStampInfo,
        // which sends GET_STAMP_INFO and null shops.
        new WeldeTorTask(getContext(), new WeldeTorTask.WeldeTorCallback() {
            @Override
            public void onSuccess(StampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onSuccess() StampInfo = " + JsonParser.toJson(data));
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(StampErrorType errorType, String errorMessage, StampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onError() StampInfo errorCode = " + errorType);
                Logger.log(TAG, Log.DEBUG, "onError() StampInfo errorCause = " + errorMessage);
                if (callback != null) {
                    // A null model is replaced by an empty StampCardsAcceptModel, so onError
                    // always receives a data argument. The error type is sent as its toString
                    // form, so the task must report a non-null type.
                    if (data == null) {
                        data = new StampCardsAcceptModel();
                    }
                    callback.onError(errorType.toString(), errorMessage, data);
                }
            }
        }, StampGetType.FORCE_STAMP_INFO, targetStampShopCdList,
                missions, shops).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 全スタンプ情報の取得（強制的にサーバアクセス）
     *
     * @param targetStampShopCdList 対象ストアコード
     * @param missions              ミッション情報
     * @param shops                 ショップ情報
     * @param requestType           requestType
     * @param callback              callback
     */
    public void requestAllStampInfo(String mediaId, String serviceId,
                                    String memberId, Boolean hasExtData,
                                    List<String> targetStampShopCdList,
                                    List<WeldeTor> missions,
                                    List<Member> shops,
                                    RequestType requestType,
                                    final AllStampCardsCallback callback) {

        // StampMissionSync receives this manager, all of the request data and the adapter
        // callback, and its SyncRunnable does the actual work.
        StampMissionSync stampMissionSync = new StampMissionSync(this, mediaId, serviceId, memberId, hasExtData,
                targetStampShopCdList, missions, shops, new StampMissionSync.StampMissionCallback() {
            @Override
            public void onSuccess(MissionStampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onSuccess() AllStampInfo data = " + JsonParser.toJson(data));
                Logger.log(TAG, Log.DEBUG, "--->DPCAPP-7721-Android_SDK-data= " + JsonParser.toJson(data));
                // The callback is called without a null check in both adapter methods, so callers
                // of requestAllStampInfo must pass one.
                callback.onSuccess(data);
            }

            @Override
            public void onError(StampErrorType errorType, String errorMessage, MissionStampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onError() AllStampInfo errorCode = " + errorType);
                Logger.log(TAG, Log.DEBUG, "onError() AllStampInfo errorCause = " + errorMessage);
                Logger.log(TAG, Log.DEBUG, "onError() AllStampInfo data = " + JsonParser.toJson(data));
                Logger.log(TAG, Log.DEBUG, "--->DPCAPP-7721-Android_SDK-errorCode" + errorType + ",-errorCause=" + errorMessage);
                // data is passed to onError as received; unlike the single-stamp paths, no empty
                // model is swapped in here.
                callback.onError(errorType.toString(), errorMessage, data);
            }
        });
        // requestType is set on the field after construction but before the thread starts, so the
        // runnable sees it. Setting it after start() would race with the sync.
        stampMissionSync.requestType = requestType;
        // SyncRunnable is an inner class bound to stampMissionSync and runs on a plain new Thread,
        // not on a task executor.
        new Thread(stampMissionSync.new SyncRunnable()).start();
    }

    /**
     * getContext .
     *
     * @return context
     */
    public Context getContext() {
        // Returns null once the weakly held application context has been collected. Every task
        // constructor here receives this value as is.
        return null == contextRef ? null : contextRef.get();
    }

    /**
     * ミッション情報の取得.
     *
     * @param mediaId mediaId
     * @param serviceId serviceId
     * @param memberId memberId
     * @param callback callback
     */
    public void getMissionInfoStatus(String mediaId, String serviceId,
                                     String memberId, boolean hasExtData,
                                     final MissionAcceptCallback callback) {
        // The flow matches forceGetMissionInfoStatus except for MissionGetType.ALL. The first
        // mission's extension items are logged only when group 0 exists and has missions.
        new MissionAcceptTask(getContext(), new MissionAcceptTask.MissionAcceptListener() {

            @Override
            public void onAccepted(MissionAcceptModel data, String[] mediaIdAndServiceId) {
                if (data != null && data.getMissionGroup() != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() data size is " + data.getMissionGroup().size());
                    if (!data.getMissionGroup().isEmpty() && !CollectionUtils2.isEmpty(data.getMissionGroup().get(0).getMission())) {
                        Logger.log(TAG, Log.DEBUG, "DPCAPP-7037 getMissionInfoStatus success Mission>extentionItems:" + data.getMissionGroup().get(0).getMission().get(0).getExtentionItems());
                    }
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorCause, MissionAcceptModel data, String[] mediaIdAndServiceId) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorCause);
                if (callback != null) {
                    // Failures get the same empty-model substitution as in
                    // forceGetMissionInfoStatus, so onError never receives null data.
                    if (data != null && data.getMissionGroup() != null) {
                        Logger.log(TAG, Log.DEBUG, "onError() data size is " + data.getMissionGroup().size());
                        callback.onError(errorCode, errorCause, data);
                    } else {
                        Logger.log(TAG, Log.DEBUG, "onError() data is null");
                        callback.onError(errorCode, errorCause, new MissionAcceptModel());
                    }
                }
            }
        }, MissionGetType.ALL, memberId, mediaId, serviceId, hasExtData).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * ミッション報酬リクエスト.
     *
     * @param token     token
     * @param mediaId   mediaId
     * @param serviceId serviceId
     * @param callback  callback
     */
    public void getMissionReward(final String token, String mediaId, String serviceId,
                                 boolean hasExtData, final MissionRewardCallback callback) {
        Logger.log(TAG, Log.DEBUG, "getMissionReward called.");
        // token is final so both adapter methods can send it back with the result, tying each
        // response to the reward request that caused it. The task takes serviceId before mediaId.
        new MissionRewardSender(getContext(), new MissionRewardSender.RewardListener() {

            @Override
            public void onSuccess(MissionRewardAcceptModel data) {
                // The success log line is written only for non-null data, but the callback still
                // receives data and token when data is null.
                if (data != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() ");
                }
                if (callback != null) {
                    callback.onSuccess(data, token);
                }
            }

            @Override
            public void onError(String errorCode, String errorCause) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorCause);
                if (callback != null) {
                    callback.onError(errorCode, errorCause, token);
                }
            }
        }, serviceId, mediaId, token, hasExtData).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * ミッショングループIDのリクエスト.
     *
     * @param missionGroupIdList missionGroupIdList
     * @param callback           callback
     */
    public void requestMissionGroupIds(List<String> missionGroupIdList, final MissionGroupIdCallback callback) {
        // The caller's list is handed to MissionSkipTask. Both callbacks pass on whatever list the
        // task reports, unchanged.
        new MissionSkipTask(getContext(), new MissionSkipTask.MissionSkipListener() {

            @Override
            public void onSuccess(List<String> missionGroupIdList1) {
                if (missionGroupIdList1 != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() successMissionGroupIdList　= " + missionGroupIdList1);
                }
                if (callback != null) {
                    callback.onSuccess(missionGroupIdList1);
                }
            }

            @Override
            public void onError(String code, String message, List<String> missionGroupIdList1) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + code);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + message);
                Logger.log(TAG, Log.DEBUG, "onError() successMissionGroupIdList　= " + missionGroupIdList1);
                if (callback != null) {
                    // On error, the list the task reports is passed on together with the code and
                    // message.
                    callback.onError(code, message, missionGroupIdList1);
                }
            }
        }, missionGroupIdList).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * ステータスのみ取得のAPI.
     *
     * @param mediaId   媒体 ID
     * @param serviceId サービス ID
     * @param memberId  会員識別子
     * @param hasExtData 拡張情報取得フラグ
     * @param callback  コイルバック
     */
    public void getMissionStatusOnly(String mediaId, String serviceId,
                                     String memberId, boolean hasExtData, final MissionAcceptCallback callback) {
        // STATUS_ONLY request. On success it logs only the group count and, unlike the other two
        // mission reads, never looks at individual missions.
        new MissionAcceptTask(getContext(), new MissionAcceptTask.MissionAcceptListener() {

            @Override
            public void onAccepted(MissionAcceptModel data, String[] mediaIdAndServiceId) {
                if (data != null && data.getMissionGroup() != null) {
                    Logger.log(TAG, Log.DEBUG, "onSuccess() data size is " + data.getMissionGroup().size());
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorCause, MissionAcceptModel data, String[] mediaIdAndServiceId) {
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
                Logger.log(TAG, Log.DEBUG, "onError() errorCause = " + errorCause);
                if (callback != null) {
                    if (data != null && data.getMissionGroup() != null) {
                        Logger.log(TAG, Log.DEBUG, "onError() data size is " + data.getMissionGroup().size());
                        callback.onError(errorCode, errorCause, data);
                    } else {
                        Logger.log(TAG, Log.DEBUG, "onError() data is null");
                        callback.onError(errorCode, errorCause, new MissionAcceptModel());
                    }
                }
            }
        }, MissionGetType.STATUS_ONLY, memberId, mediaId, serviceId, hasExtData).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * フェッチ機能.
     *
     * @param mediaIdAndServiceIdList mediaIdAndServiceIdList
     * @param callback                callback
     */
    public void fetchMissions(MissionGetType type, String memberId, String[][] mediaIdAndServiceIdList, MissionResultsCallback callback) {
        // resultList is shared with MissionFetchTask and its listeners, which fill it. The same
        // list is what the callback finally receives.
        List<MissionResult> resultList = new ArrayList<>();
        // A null or empty array produces exactly one ERROR_OTHER result with a null id pair. That
        // result is delivered at once on the calling thread, and no thread is started. Example:
        // passing new String[0][] calls callback.onResults with a list of size 1.
        if (mediaIdAndServiceIdList == null || mediaIdAndServiceIdList.length == 0) {
            addParameterError(resultList, null);
            notifyCallback(callback, resultList);
        } else {
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one, such as the main thread. Results are posted back there
            // after every pair has finished.
            Handler handler = new Handler();
            // The pair array is passed by reference, not copied, so changing it after this call
            // can change which requests the fan-out thread sends.
            Thread thread = new Thread(new MissionFetchTask(
                    this,
                    mediaIdAndServiceIdList,
                    resultList,
                    callback,
                    type,
                    memberId,
                    handler
                )
            );
            // start() returns at once; the callback arrives later through the handler.
            thread.start();
        }
    }

    /**
     * スタンプ情報の取得.
     *
     * @param targetStampShopCdList 対象ストアコード
     * @param missions              ミッション情報
     * @param callback              callback
     */
    public void getStampInfo(List<String> targetStampShopCdList,
                             List<WeldeTor> missions, final StampCardsCallback callback) {
        // Apart from GET_STAMP_INFO, passing null for shops is the only argument difference from
        // requestStampInfo.
        new WeldeTorTask(getContext(), new WeldeTorTask.WeldeTorCallback() {
            @Override
            public void onSuccess(StampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onSuccess() StampInfo = " + JsonParser.toJson(data));
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(StampErrorType errorType, String errorMessage, StampCardsAcceptModel data) {
                Logger.log(TAG, Log.DEBUG, "onError() StampInfo errorCode = " + errorType);
                Logger.log(TAG, Log.DEBUG, "onError() StampInfo errorCause = " + errorMessage);
                if (callback != null) {
                    if (data == null) {
                        data = new StampCardsAcceptModel();
                    }
                    callback.onError(errorType.toString(), errorMessage, data);
                }
            }
        }, StampGetType.GET_STAMP_INFO, targetStampShopCdList,
                missions, null).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * スタンプ報酬のリクエスト
     *
     * @param callback      callback
     * @param rewardCode    rewardCode
     * @param rewardNo      rewardNo
     * @param rewardSubNo   rewardSubNo
     */
    public void getStampReward(final StampRewardCallback callback, String rewardCode, int rewardNo, int rewardSubNo) {
        // Task arguments are rewardCode, rewardNo and rewardSubNo, in the same order as this
        // method's last three parameters.
        new StampRewardTask(getContext(), new StampRewardTask.RewardCallback() {
            @Override
            public void onSuccess(StampRewardAcceptModel data) {
                // On success this response carries stamp cards rebuilt from the reward data
                // through WeldeTorCache.
                StampCardsAcceptModel response = new StampCardsAcceptModel();
                // The context is read again when the result arrives because the weak reference may
                // have been cleared during the request. Without a context no WeldeTorCache can be
                // built, so the success is reported as OTHER_ERROR instead.
                Context context = getContext();
                if (context == null) {
                    Logger.log(TAG, Log.WARN, "getStampReward() context not exist");
                    if (callback != null) {
                        // The lost context is reported through the same two-argument onError that
                        // task errors use, so callers handle it like any other failure.
                        callback.onError(StampErrorType.OTHER_ERROR.toString(), "context not exist");
                    }
                    return;
                }
                Logger.log(TAG, Log.DEBUG, "onSuccess() StampReward = " + JsonParser.toJson(data));
                WeldeTorCache weldeTorCache = new WeldeTorCache(context);
                response.setStampCards(weldeTorCache.buildStampCards(data));
                if (callback != null) {
                    // The caller receives both the rebuilt card model and the raw reward model.
                    callback.onSuccess(response, data);
                }
            }

            @Override
            public void onError(StampErrorType errorType, String errorMessage) {
                Logger.log(TAG, Log.DEBUG, "onError() StampReward errorCode = " + errorType);
                Logger.log(TAG, Log.DEBUG, "onError() StampReward errorCause = " + errorMessage);
                if (callback != null) {
                    callback.onError(errorType.toString(), errorMessage);
                }
            }
        }, rewardCode, rewardNo, rewardSubNo).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 環境変更.
     */
    public void setEnvironment(EnvironmentType environment) {
        // Enum values are compared by identity. An unchanged value returns early without touching
        // preferences or logging.
        if (this.environment == environment) {
            return;
        }

        // The field is updated first and the preference write follows. The stored value is what
        // later constructions read through EnvironmentPrefs instead of the default.
        this.environment = environment;
        EnvironmentPrefs prefs = new EnvironmentPrefs(getContext());
        prefs.setEnvironment(environment);
        Logger.log(TAG, Log.DEBUG, "Environment changed:" + this.environment);
    }

    /**
     * claim call back.
     */
    public interface AchieveMissionCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(AchieveMissionAcceptModel data);

        /**
         * APIエーラコイルバック.
         *
         * @param couponCodeType CouponCode type
         * @param errorMessage   error message
         */
        void onError(String couponCodeType, String errorMessage, AchieveMissionAcceptModel data);
    }

    /**
     * claim call back.
     */
    public interface MissionRewardCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(MissionRewardAcceptModel data, String token);

        /**
         * APIエーラコイルバック.
         *
         * @param couponCodeType CouponCode type
         * @param errorMessage   error message
         */
        void onError(String couponCodeType, String errorMessage, String token);
    }

    /**
     * claim call back.
     */
    public interface MissionGroupIdCallback {

        /**
         * API成功コイルバック.
         *
         * @param missionGroupIdList missionGroupIdList
         */
        void onSuccess(List<String> missionGroupIdList);

        /**
         * APIエーラコイルバック.
         *
         * @param couponCodeType CouponCode type
         * @param errorMessage   error message
         */
        void onError(String couponCodeType, String errorMessage, List<String> missionGroupIdList);
    }

    /**
     * claim call back.
     */
    public interface CouponEntryCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(CouponEntryModel data);

        /**
         * APIエーラコイルバック.
         *
         * @param couponCodeType CouponCode type
         * @param errorMessage   error message
         */
        void onError(ErrorCodeType couponCodeType, String errorMessage);
    }

    /**
     * MissionEntryCallback call back.
     */
    public interface MissionEntryCallback {

        /**
         * API成功コイルバック.
         *
         * @param result result
         */
        void onSuccess(String result, String entryDateTime);

        /**
         * APIエーラコイルバック.
         *
         * @param errorCode    errorCode
         * @param errorMessage errorMessage   error message
         */
        void onError(String errorCode, String errorMessage);
    }

    /**
     * MissionAcceptCallback call back.
     */
    public interface MissionAcceptCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(MissionAcceptModel data);

        /**
         * APIエーラコイルバック.
         *
         * @param errorCode    errorCode
         * @param errorMessage errorMessage   error message
         */
        void onError(String errorCode, String errorMessage, MissionAcceptModel data);
    }

    /**
     * AllStampCardsCallback.
     */
    public interface AllStampCardsCallback {

        /**
         * API成功コイルバック.
         *
         * @param missionStampCardsAcceptModel result data
         */
        void onSuccess(MissionStampCardsAcceptModel missionStampCardsAcceptModel);

        /**
         * APIエーラコイルバック.
         *
         * @param errorCode    errorCode
         * @param errorMessage errorMessage   error message
         */
        void onError(String errorCode, String errorMessage, MissionStampCardsAcceptModel missionStampCardsAcceptModel);
    }

    /**
     * StampCardsCallback.
     */
    public interface StampCardsCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(StampCardsAcceptModel data);

        /**
         * APIエーラコイルバック.
         *
         * @param errorCode    errorCode
         * @param errorMessage errorMessage   error message
         */
        void onError(String errorCode, String errorMessage, StampCardsAcceptModel data);
    }

    /**
     * StampRewardCallback.
     */
    public interface StampRewardCallback {

        /**
         * API成功コイルバック.
         *
         * @param data result data
         */
        void onSuccess(StampCardsAcceptModel data, StampRewardAcceptModel rewardAcceptModel);

        /**
         * APIエーラコイルバック.
         *
         * @param errorCode    errorCode
         * @param errorMessage errorMessage   error message
         */
        void onError(String errorCode, String errorMessage);
    }

    /**
     * ミッション取得機能コールバック.
     */
    public interface MissionResultsCallback {
        /**
         * 成功.
         *
         * @param resultList resultList
         */
        void onResults(List<MissionResult> resultList);
    }
}
