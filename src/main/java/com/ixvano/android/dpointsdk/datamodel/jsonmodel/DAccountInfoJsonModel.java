package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;

import com.google.gson.annotations.SerializedName;

/** d account info Json Model */
public class DAccountInfoJsonModel extends Common {
    /**
     * The "common" and "data" members are held here, apart from the inherited Common state; both
     * getters may return null.
     */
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

    public static class Data {
        @SerializedName("maskdocomoid")
        private String mMaskedDocomoId = null;

        @SerializedName("mask_chkd_id")
        private String mUnMaskedDocomoId = null;

        /**
         * @return masked docomo id, null if not present
         */
        public String getMaskedDocomoId() {
            return mMaskedDocomoId;
        }
    }
}
