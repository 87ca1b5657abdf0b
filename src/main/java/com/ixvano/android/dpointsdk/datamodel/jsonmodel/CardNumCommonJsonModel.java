package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;

import com.google.gson.annotations.SerializedName;

/**
 * Card number response; the "common" and "data" members are held in their own fields, apart from
 * the inherited Common state.
 */
public class CardNumCommonJsonModel extends Common {

    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private Data mData = null;

    /**
     * @return common part, null if not present
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * @return data part, null if not present
     */
    public Data getData() {
        return mData;
    }

    /**
     * Both card numbers are held as strings, not numbers, and each getter returns null when its
     * member was not filled.
     */
    public static class Data {
        @SerializedName("d_pt_online_card_no")
        private String mCardOnlineNo = null;

        @SerializedName("d_pt_card_no")
        private String mCardNo = null;

        /**
         * @return card number, null if not present
         */
        public String getCardNo() {
            return mCardNo;
        }

        /**
         * @return online card number, null if not present
         */
        public String getOnlineCardNo() {
            return mCardOnlineNo;
        }
    }
}
