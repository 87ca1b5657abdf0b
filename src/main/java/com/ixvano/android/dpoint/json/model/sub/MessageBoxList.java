/*
 * Holds one message box entry as parsed by Gson: an ID, nested store info, several flags kept as
 * the raw strings "1" or "0", and details of the latest message. The three enums supply those
 * string values. The is... methods compare a stored flag against them with TextUtils.equals, so a
 * null or unexpected flag reads as false. isValid checks that four fields are present. MessageData
 * searches and counts these entries, matching store IDs through the nested store info.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージBox
 */
public class MessageBoxList implements Serializable {

    /**
     * String values "1" and "0" as used in the JSON pinning flag; isPinning compares the field
     * against ON.
     */
    public enum PINNING_FLG {
        ON("1"),
        OFF("0");

        private final String mValueString;

        PINNING_FLG(String pValue) {
            this.mValueString = pValue;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /**
     * Only OFF is read here, by isMessageReceivingFlg.
     */
    public enum MESSAGE_RECEIVING_FLG {
        ON("1"),
        OFF("0");

        private final String mValueString;

        MESSAGE_RECEIVING_FLG(String pValue) {
            this.mValueString = pValue;
        }

        public String getValueString() {
            return mValueString;
        }
    }


    /**
     * YES is the value compared by isNewArrivalsFlg and by MessageData.getNewMessageCount.
     */
    public enum NEW_ARRIVALS_FLG {
        YES("1"),
        NO("0");

        private final String mValueString;

        NEW_ARRIVALS_FLG(String pValue) {
            this.mValueString = pValue;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    @SerializedName("crm_id")
    private String mCrmId;
    @SerializedName("affiliated_store_base_info")
    private MessageAffiliatedStoreBaseInfo mAffiliatedStoreBaseInfo;
    @SerializedName("affiliated_store_icon_flg")
    private String mAffilicatedStoreIconFlg;
    @SerializedName("new_arrivals_flg")
    private String mNewArrivalsFlg;
    @SerializedName("pinning_flg")
    private String mPinningFlg;
    @SerializedName("pinning_time")
    private String mPinningTime;
    @SerializedName("message_receiving_flg")
    private String mMessageReceivingFlg;
    @SerializedName("latest_message_id")
    private String mLastestMessageId;
    @SerializedName("latest_message_text")
    private String mLatestMessageText;
    @SerializedName("latest_message_delivery_time")
    private String mLatestMessageDeliveryTime;
    @SerializedName("message_type")
    private String mMessageType;

    /**
     * Returns this object instance is valid.
     *
     * @return true: valid, false: invalid
     */
    public boolean isValid() {
        // Requires the ID, the store info, the pinning flag and the receiving flag; the
        // latest-message fields, the new-arrivals flag and the type may be null.
        return getCrmId() != null && getAffiliatedStoreBaseInfo() != null
                && getPinningFlg() != null && getMessageReceivingFlg() != null;
    }

    public String getAffilicatedStoreIconFlg() {
        return mAffilicatedStoreIconFlg;
    }

    public String getCrmId() {
        return mCrmId;
    }

    public String getLastestMessageId() {
        return mLastestMessageId;
    }

    public String getLatestMessageDeliveryTime() {
        return mLatestMessageDeliveryTime;
    }

    public String getLatestMessageText() {
        return mLatestMessageText;
    }

    public String getMessageReceivingFlg() {
        return mMessageReceivingFlg;
    }

    public MessageAffiliatedStoreBaseInfo getAffiliatedStoreBaseInfo() {
        return mAffiliatedStoreBaseInfo;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public String getNewArrivalsFlg() {
        return mNewArrivalsFlg;
    }

    public String getPinningFlg() {
        return mPinningFlg;
    }

    public boolean isMessageReceivingFlg() {
        // Returns true when the stored flag equals the OFF value "0", not ON.
        // MessageData.isMessageReceivingByStoreId negates this result, so there "0" means not
        // receiving, and "1", any other value or null means receiving.
        return TextUtils.equals(mMessageReceivingFlg, MESSAGE_RECEIVING_FLG.OFF.getValueString());
    }

    public boolean isNewArrivalsFlg() {
        // True only for "1"; null or "0" gives false.
        return TextUtils.equals(mNewArrivalsFlg, NEW_ARRIVALS_FLG.YES.getValueString());
    }

    public boolean isPinning() {
        // True only for "1"; the pinning time is stored separately and is not consulted here.
        return TextUtils.equals(mPinningFlg, PINNING_FLG.ON.getValueString());
    }

    public String getPinningTime() {
        return mPinningTime;
    }

    public void setAffiliatedStoreBaseInfo(MessageAffiliatedStoreBaseInfo pAffiliatedStoreBaseInfo) {
        mAffiliatedStoreBaseInfo = pAffiliatedStoreBaseInfo;
    }

    public void setAffilicatedStoreIconFlg(String pAffilicatedStoreIconFlg) {
        mAffilicatedStoreIconFlg = pAffilicatedStoreIconFlg;
    }

    public void setCrmId(String pCrmId) {
        mCrmId = pCrmId;
    }

    public void setLastestMessageId(String pLastestMessageId) {
        mLastestMessageId = pLastestMessageId;
    }

    public void setLatestMessageDeliveryTime(String pLatestMessageDeliveryTime) {
        mLatestMessageDeliveryTime = pLatestMessageDeliveryTime;
    }

    public void setLatestMessageText(String pLatestMessageText) {
        mLatestMessageText = pLatestMessageText;
    }

    public void setMessageReceivingFlg(String pMessageReceivingFlg) {
        mMessageReceivingFlg = pMessageReceivingFlg;
    }

    public void setMessageType(String pMessageType) {
        mMessageType = pMessageType;
    }

    public void setNewArrivalsFlg(String pNewArrivalsFlg) {
        mNewArrivalsFlg = pNewArrivalsFlg;
    }

    public void setPinningFlg(String pPinningFlg) {
        mPinningFlg = pPinningFlg;
    }

    public void setPinningTime(String pPinningTime) {
        mPinningTime = pPinningTime;
    }
}
