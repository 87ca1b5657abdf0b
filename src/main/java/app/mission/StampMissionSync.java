/*
 * Fetches stamp card data and mission data through MarketingManager and delivers both outcomes to
 * one StampMissionCallback. SyncRunnable.run starts both requests according to requestType and
 * blocks on the shared ResultStore latch. It then reads the status, data and error entries from
 * the store and merges or reports them. The static send methods either call the manager with an
 * adapter wrapping the store or, when there is nothing to request, write an empty success result
 * and count the latch down themselves.
 */
package app.mission;

import com.ixvano.android.marketingsdk.enumerate.RequestType;
import com.ixvano.android.marketingsdk.json.model.Error.StampErrorType;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCards;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;

import app.request.StampInfoParameter2;
import app.request.StampInfoParameter;
import util.JsonParser;

import java.util.Collections;
import java.util.List;

/**
 * スタンプカードとミッションの情報を取得し、両方の結果が揃ったらまとめてコールバックする。
 */
public final class StampMissionSync {
    // リクエストタイプ
    public RequestType requestType;
    // レスポンス集計
    public final ResultStore resultStore = new ResultStore(new ResultStore.ResultSource() {
    });
    // caller API
    public final MarketingManager api;
    // スタンプリクエスト パラメータ
    public final StampInfoParameter stampMissionRequest;
    // コールバック
    public final StampMissionCallback callback;

    public interface StampMissionCallback {
        // 成功レスポンス
        void onSuccess(MissionStampCardsAcceptModel stampMissionAcceptModel);

        // エラーレスポンス
        void onError(StampErrorType stampErrorType, String cause, MissionStampCardsAcceptModel stampMissionAcceptModel);
    }


    /**
     * Builds the request parameters once; both send methods read everything they need from
     * stampMissionRequest.
     */
    public StampMissionSync(MarketingManager api, String serviceId, String cid, String mediaId, Boolean earnRewardReturnFlg,
                            List<String> memberRegistUrls, List<StampInfoParameter2.WeldeTor> cards, List<StampInfoParameter2.Member> members,
                            StampMissionCallback callback) {
        this.api = api;
        this.stampMissionRequest = new StampInfoParameter(serviceId, cid, mediaId, earnRewardReturnFlg, memberRegistUrls, cards, members);
        stampMissionRequest.toJsonString();
        this.callback = callback;
    }

    /**
     * The boolean picks requestStampInfo, which also passes the member list, over getStampInfo.
     * With no stamp cards, no request is made: STAMP_STATUS is set true with an empty card list,
     * so run still sees a stamp success.
     */
    public static void sendStampStatus(StampMissionSync context, boolean shouldRequestMember) {
        // スタンプカードが無い場合は空の成功結果を登録する
        if (context.stampMissionRequest.isStampCardsEmpty()) {
            ResultStore store = context.resultStore;
            store.results.put("STAMP_STATUS", Boolean.TRUE);
            StampCardsAcceptModel emptyResultData = new StampCardsAcceptModel();
            emptyResultData.setStampCards(Collections.emptyList());
            store.results.put("SUCCESS_STAMP_DATA", emptyResultData);
            // No adapter is created on this path, so the latch is counted down here; otherwise run
            // would wait for a request that was never sent.
            store.latch.countDown();
        } else {
            // 対象スタンプカードID群
            final List<String> memberRegistUrls = context.stampMissionRequest.getWeldeTorIds();
            final List<StampInfoParameter2.WeldeTor> cards = context.stampMissionRequest.getStampCards();
            final List<StampInfoParameter2.Member> members = context.stampMissionRequest.getMembers();
            ResultStore store = context.resultStore;
            StampCardsResultAdapter resultAdapter = new StampCardsResultAdapter(store);
            if (shouldRequestMember) {
                context.api.requestStampInfo(memberRegistUrls, cards, members, resultAdapter);
            } else {
                context.api.getStampInfo(memberRegistUrls, cards, resultAdapter);
            }
        }
    }

    /**
     * Works like sendStampStatus for missions. An invalid request writes MISSION_STATUS true with
     * an empty mission group list. Otherwise the boolean picks forceGetMissionInfoStatus over
     * getMissionInfoStatus.
     */
    public static void sendMissionStatus(StampMissionSync context, boolean shouldRequestMission) {
        // パラメータが無効な場合は空の成功結果を登録する
        if (context.stampMissionRequest.isInvalid()) {
            ResultStore store = context.resultStore;
            store.results.put("MISSION_STATUS", Boolean.TRUE);
            MissionAcceptModel emptyResultData = new MissionAcceptModel();
            emptyResultData.setMissionGroup(Collections.emptyList());
            store.results.put("SUCCESS_MISSION_DATA", emptyResultData);
            store.latch.countDown();
        } else {
            final String serviceId = context.stampMissionRequest.getServiceId();
            final String cid = context.stampMissionRequest.getCid();
            final String mediaId = context.stampMissionRequest.getMediaId();
            final boolean isEarnReward = context.stampMissionRequest.isEarnRewardReturnFlg();

            ResultStore store = context.resultStore;
            MissionResultAdapter resultAdapter = new MissionResultAdapter(store);
            if (shouldRequestMission) {
                context.api.forceGetMissionInfoStatus(serviceId, cid, mediaId, isEarnReward, resultAdapter);
            } else {
                context.api.getMissionInfoStatus(serviceId, cid, mediaId, isEarnReward, resultAdapter);
            }
        }
    }

    public final class SyncRunnable implements Runnable {
        @Override
        public final void run() {
            // requestType must be set before run; a null value makes this switch throw
            // NullPointerException. Any value not listed sends nothing but still waits on the
            // latch.
            switch (requestType) {
                case ForceAll:
                    sendStampStatus(StampMissionSync.this, true);
                    sendMissionStatus(StampMissionSync.this, true);
                    break;
                case ForceStamp:
                    sendStampStatus(StampMissionSync.this, true);
                    sendMissionStatus(StampMissionSync.this, false);
                    break;
                case ForceMission:
                    sendStampStatus(StampMissionSync.this, false);
                    sendMissionStatus(StampMissionSync.this, true);
                    break;
                case NotForce:
                    sendStampStatus(StampMissionSync.this, false);
                    sendMissionStatus(StampMissionSync.this, false);
                    break;
                default:
            }
            // 両方のリクエストが完了するまで待機
            ResultStore store = StampMissionSync.this.resultStore;
            try {
                // An interrupt is only printed, and run goes on to read whatever the store holds
                // at that point.
                store.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 成功可否の記録を集める
            Boolean stampStatus = store.get("STAMP_STATUS", Boolean.class);
            Boolean missionStatus = store.get("MISSION_STATUS", Boolean.class);

            // If either status is missing, run returns without any callback and without clearing
            // the store.
            if (stampStatus == null || missionStatus == null) {
                return;
            }
            if (stampStatus) {
                // スタンプデータは成功
                StampCardsAcceptModel stampData = store.get("SUCCESS_STAMP_DATA", StampCardsAcceptModel.class);
                if (missionStatus) {
                    // 両方とも成功: 結果をひとつにまとめる
                    MissionAcceptModel missionData = store.get("SUCCESS_MISSION_DATA", MissionAcceptModel.class);
                    Thread.currentThread().getName();
                    MissionStampCardsAcceptModel stampResult = JsonParser.convert(stampData, MissionStampCardsAcceptModel.class);
                    MissionStampCardsAcceptModel missionResult = new MissionStampCardsAcceptModel()
                            .convertFromMissionData(missionData);
                    // A side counts as empty when its conversion gave null or a model without
                    // data. Both empty gives a fresh empty model; only stamp empty gives the
                    // mission model; otherwise the stamp model is used with response type 0.
                    boolean stampEmpty = stampResult == null || !stampResult.containsData();
                    boolean missionEmpty = missionResult == null || !missionResult.containsData();
                    MissionStampCardsAcceptModel merged;
                    if (stampEmpty && missionEmpty) {
                        merged = new MissionStampCardsAcceptModel().createWithEmptyWeldeTor();
                    } else if (stampEmpty) {
                        merged = missionResult;
                    } else {
                        stampResult.setResponseType(0);
                        merged = stampResult;
                        if (!missionEmpty) {
                            // With data on both sides, the mission cards are appended to the stamp
                            // card list, which is set on a fresh model. Example: two stamp cards
                            // and three mission cards give one model with five cards, stamp cards
                            // first. A null list on either side gives an empty model instead.
                            MissionStampCardsAcceptModel combined = new MissionStampCardsAcceptModel();
                            List<MissionStampCards> stampCards = stampResult.getMissionStampCards();
                            List<MissionStampCards> missionCards = missionResult.getMissionStampCards();
                            if (stampCards != null && missionCards != null) {
                                stampCards.addAll(missionCards);
                                combined.setMissionStampCards(stampCards);
                                merged = combined;
                            } else {
                                merged = new MissionStampCardsAcceptModel().createWithEmptyWeldeTor();
                            }
                        }
                    }
                    callback.onSuccess(merged);
                } else {
                    // ミッションデータはエラー
                    String missionErrorCode = store.get("ERROR_MISSION_CODE", String.class);
                    String missionErrorCause = store.get("ERROR_MISSION_CAUSE", String.class);
                    MissionAcceptModel missionData = store.get("ERROR_MISSION_DATA", MissionAcceptModel.class);
                    Thread.currentThread().getName();
                    MissionStampCardsAcceptModel stampResult = JsonParser.convert(stampData, MissionStampCardsAcceptModel.class);
                    // With the missions failed, the stamp side is still delivered through
                    // onSuccess with response type 0. onError follows only when both the mission
                    // error code and cause are present, carrying the converted error data or a
                    // model with response type 1.
                    if (stampResult != null && stampResult.containsData()) {
                        stampResult.setResponseType(0);
                    } else {
                        stampResult = new MissionStampCardsAcceptModel().createOnlyWithResponseType(0);
                    }
                    callback.onSuccess(stampResult);
                    MissionStampCardsAcceptModel missionResult = new MissionStampCardsAcceptModel()
                            .convertFromMissionData(missionData);
                    if (missionResult == null) {
                        missionResult = new MissionStampCardsAcceptModel().createOnlyWithResponseType(1);
                    }
                    if (missionErrorCode != null && missionErrorCause != null) {
                        callback.onError(StampErrorType.toEnum(missionErrorCode), missionErrorCause, missionResult);
                    }
                }
            } else {
                // スタンプデータは失敗
                String stampErrorCode = store.get("ERROR_STAMP_CODE", String.class);
                String stampErrorCause = store.get("ERROR_STAMP_CAUSE", String.class);
                StampCardsAcceptModel stampData = store.get("ERROR_STAMP_DATA", StampCardsAcceptModel.class);
                if (missionStatus) {
                    // ミッションデータは成功
                    MissionAcceptModel missionData = store.get("SUCCESS_MISSION_DATA", MissionAcceptModel.class);
                    Thread.currentThread().getName();
                    MissionStampCardsAcceptModel missionResult = new MissionStampCardsAcceptModel()
                            .convertFromMissionData(missionData);
                    // The reverse case: the mission result goes to onSuccess, or a model with
                    // response type 1 when conversion gives null. The stamp error is then reported
                    // if both its code and cause are present.
                    MissionStampCardsAcceptModel successResult = missionResult == null
                            ? new MissionStampCardsAcceptModel().createOnlyWithResponseType(1) : missionResult;
                    callback.onSuccess(successResult);
                    MissionStampCardsAcceptModel stampResult = JsonParser.convert(stampData, MissionStampCardsAcceptModel.class);
                    if (stampResult != null && stampResult.containsData()) {
                        stampResult.setResponseType(0);
                    } else {
                        stampResult = new MissionStampCardsAcceptModel().createOnlyWithResponseType(0);
                    }
                    if (stampErrorCode != null && stampErrorCause != null) {
                        callback.onError(StampErrorType.toEnum(stampErrorCode), stampErrorCause, stampResult);
                    }
                } else {
                    // ミッションデータも失敗
                    Thread.currentThread().getName();
                    // With both sides failed, only the stamp error is reported. No callback
                    // happens at all when its code or cause is missing, and the mission error
                    // entries are not read.
                    MissionStampCardsAcceptModel stampResult = JsonParser.convert(stampData, MissionStampCardsAcceptModel.class);
                    if (stampResult != null && stampResult.containsData()) {
                        stampResult.setResponseType(0);
                    } else {
                        stampResult = new MissionStampCardsAcceptModel().createOnlyWithResponseType(0);
                    }
                    if (stampErrorCode != null && stampErrorCause != null) {
                        callback.onError(StampErrorType.toEnum(stampErrorCode), stampErrorCause, stampResult);
                    }
                }
            }
            // After the results are cleared, a later run of the same instance sees no leftover
            // status, data or error keys.
            store.results.clear();
        }
    }

}
