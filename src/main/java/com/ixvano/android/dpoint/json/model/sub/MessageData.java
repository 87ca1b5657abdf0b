/*
 * Holds the list of message boxes parsed by Gson and answers questions about it by store ID.
 * getMessageBoxListByStoreId does a linear search, matching the ID against each box's nested store
 * info. The receiving-flag getter and setter both go through that search, and getNewMessageCount
 * counts the boxes flagged as new. setMessageReceivingByStoreId modifies the matched box object
 * inside the list, so later lookups see the change.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ
 */
public class MessageData implements Serializable {

    public static final String VALUE_DPOINT_STORE_ID = "116613";
    public static final String VALUE_DPAY_STORE_ID = "103137";

    /**
     * Starts empty, so an absent message_box_list key leaves an empty list; setMessageBoxList can
     * still replace it with null, which isValid and getNewMessageCount check for.
     */
    @SerializedName("message_box_list")
    private List<MessageBoxList> mMessageBoxList = new ArrayList<>();

    public List<MessageBoxList> getMessageBoxList() {
        return mMessageBoxList;
    }

    /**
     * Returns this object instance is valid.
     *
     * @return true: valid, false: invalid
     */
    public boolean isValid() {
        return getMessageBoxList() != null;
    }

    public void setMessageBoxList(List<MessageBoxList> pMessageBoxList) {
        mMessageBoxList = pMessageBoxList;
    }

    /**
     * 指定した加盟店IDの対象のMessageBoxListを取得
     *
     * @param pCrmId 加盟店ID
     * @return 対象のMessageBoxList 対象のものが存在しない場合null
     */
    public MessageBoxList getMessageBoxListByStoreId(String pCrmId) {
        // A null or empty ID returns null at once, so a box whose store ID is empty can never be
        // matched.
        if (TextUtils.isEmpty(pCrmId)) {
            return null;
        }

        // Returns the first match in list order, so if two boxes share a store ID, the later ones
        // are never reached; boxes without store info are skipped.
        for (MessageBoxList messageBoxList : mMessageBoxList) {
            if (messageBoxList.getAffiliatedStoreBaseInfo() == null) {
                continue;
            }
            if (TextUtils.equals(
                    messageBoxList.getAffiliatedStoreBaseInfo().getAffiliatedStoreId(), pCrmId)) {
                return messageBoxList;
            }
        }

        return null;
    }

    /**
     * 引数の加盟店IDのトークのメッセージ受信状態を変更
     *
     * @param pCrmId                  加盟店ID
     * @param pMessageReceivingFlgCRm 受信状態の変更先
     */
    public void setMessageReceivingByStoreId(String pCrmId, String pMessageReceivingFlgCRm) {
        MessageBoxList boxList = getMessageBoxListByStoreId(pCrmId);

        // An unknown store ID is ignored; no box is created.
        if (boxList == null) {
            return;
        }
        boxList.setMessageReceivingFlg(pMessageReceivingFlgCRm);
    }

    /**
     * 引数の加盟店IDのトークのメッセージ受信状態を取得する
     *
     * @param pCrmId 加盟店ID
     * @return 引数の加盟店IDが存在しない場合受信OFFとして処理
     */
    public boolean isMessageReceivingByStoreId(String pCrmId) {
        MessageBoxList boxList = getMessageBoxListByStoreId(pCrmId);

        // An unknown store counts as not receiving. Otherwise the box's flag decides: "0" gives
        // false, and "1", any other value or null gives true.
        if (boxList == null) {
            return false;
        }
        return !boxList.isMessageReceivingFlg();
    }

    /**
     * newメッセージの数を取得する
     *
     * @return 0以上
     */
    public int getNewMessageCount() {

        // A null list gives 0. Example: three boxes with store info flagged "1", "0" and "1" give
        // 2.
        if (mMessageBoxList == null) {
            return 0;
        }

        int newMessageCount = 0;
        for (MessageBoxList messageBoxList : mMessageBoxList) {
            // Boxes without store info are not counted even when flagged as new, the same skipping
            // rule the store-ID lookup uses.
            if (messageBoxList.getAffiliatedStoreBaseInfo() == null) {
                continue;
            }

            if (TextUtils.equals(messageBoxList.getNewArrivalsFlg(),
                    MessageBoxList.NEW_ARRIVALS_FLG.YES.getValueString())) {
                newMessageCount += 1;
            }
        }
        return newMessageCount;
    }
}
