/*
 * Holds one store's talk timeline: an ID, the store info and the raw message list parsed by Gson.
 * getMessageList returns a filtered copy. Ordinary messages pass, while point-back messages are
 * kept only when their notification type and their coupon or point-back data pass the checks in
 * the mission info and PointBackInfo. Those PointBackInfo checks prune invalid coupons from the
 * nested lists in place, so reading the list also changes the nested model. isValid calls
 * getMessageList and so runs the same filtering.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.enumerate.JudgeKind;
import com.ixvano.android.dpoint.enumerate.MessageType;
import com.ixvano.android.dpoint.enumerate.NotificationType;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ
 */
public class MessageTimelineData {

    // Properties
    @SerializedName("crm_id")
    private String mCrmId;
    @SerializedName("affiliated_store_base_info")
    private MessageAffiliatedStoreBaseInfo mAffiliatedStoreBaseInfo;
    /**
     * Starts empty, so an absent message_list key still lets getMessageList iterate; this raw list
     * keeps every parsed message, and only the returned copy is filtered.
     */
    @SerializedName("message_list")
    private List<MessageList> mMessageList = new ArrayList<>();

    /**
     * アフィリエイト先情報
     *
     * @return アフィリエイト先情報
     */
    public MessageAffiliatedStoreBaseInfo getAffiliatedStoreBaseInfo() {
        return mAffiliatedStoreBaseInfo;
    }

    /**
     * クリムID
     *
     * @return クリムID
     */
    public String getCrmId() {
        return mCrmId;
    }

    /**
     * Builds a new list on each call, so the result is never null and callers may modify it
     * without touching mMessageList.
     */
    public List<MessageList> getMessageList() {

        List<MessageList> messageList = new ArrayList<>();

        for (MessageList message : mMessageList) {

            // 還元案内以外の場合はそのまま一覧に追加
            if (MessageType.MESSAGE_TYPE_POINT_BACK != message.getMessageType()) {
                messageList.add(message);
                continue;
            }

            // 通知の種類によりポイント関連の情報の有効性を判断
            if (message.getMessagePointBackInfo() == null
                    || message.getMessagePointBackInfo().getNotificationType() == null) {
                // A point-back message without point-back info or with an unknown notification
                // type is dropped.
                continue;
            }

            // From here, a GET_COUPON message with valid mission info is kept. A GET_COUPON
            // message whose mission info is missing or invalid falls into the else branch, matches
            // neither later type and is dropped.
            NotificationType notificationType = message.getMessagePointBackInfo().getNotificationType();

            // クーポン取得時の場合
            if (notificationType == NotificationType.GET_COUPON
                    && message.getMessageCouponInfo() != null
                    && message.getMessageCouponInfo().getPointBackMissionInfo() != null
                    && message.getMessageCouponInfo().getPointBackMissionInfo().isValid()) {
                messageList.add(message);

                // 上記以外の場合
            } else {
                // judgeKind stays null when the coupon info, the mission info or the applicable
                // condition is missing; PointBackInfo treats null as not D_PAY_AMOUNT, so no
                // settlement fields are required.
                JudgeKind judgeKind = null;
                if (message.getMessageCouponInfo() != null
                        && message.getMessageCouponInfo().getPointBackMissionInfo() != null
                        && message.getMessageCouponInfo().getPointBackMissionInfo().getApplicableCondition() != null) {
                    judgeKind = message.getMessageCouponInfo().getPointBackMissionInfo().getApplicableCondition().getJudgeKind();
                }

                // MC達成時の場合
                if (notificationType == NotificationType.MISSION_COMPLETE
                        && message.getMessagePointBackInfo().getPointbackInfo() != null
                        && message.getMessagePointBackInfo().getPointbackInfo().isValidForTalkRoomWhenMissionCompleted(judgeKind)) {
                    // The check above has already pruned the nested coupon list, so the kept
                    // message holds only coupons with an ID, a reward point and, for D_PAY_AMOUNT,
                    // settlement data.
                    messageList.add(message);

                    // 付与完了時お知らせの場合
                } else if (notificationType == NotificationType.GET_POINT_DONE
                        && message.getMessagePointBackInfo().getPointbackInfo() != null
                        && message.getMessagePointBackInfo().getPointbackInfo().isValidForTalkRoomWhenRewardCompleted(judgeKind)) {
                    // Same pruning under the looser reward-completed rules; messages of any other
                    // notification type reach no branch and are dropped.
                    messageList.add(message);
                }
            }
        }
        return messageList;

    }

    /**
     * Returns this object instance is valid.
     *
     * @return true: valid, false: invalid
     */
    public boolean isValid() {
        // getMessageList never returns null, so only the ID can fail here, yet the call still runs
        // the full filtering and coupon pruning.
        return getCrmId() != null && getMessageList() != null;
    }
}
