/*
 * Holds the Gson-parsed reply to a push app ID registration: the app ID at the top level and a
 * nested response object whose result code is a string.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * プッシュ通知アプリID登録レスポンス用GSONクラス。
 */
public class PushRegisterJsonModel {
    /**
     * アプリID
     */
    @SerializedName("aid")
    private String mAppId;

    /**
     * プッシュ応答情報
     */
    @SerializedName("response")
    private PushResponse mPushResponse;

    public String getAppId() {
        return mAppId;
    }

    /**
     * Null when the reply has no response key, so check it before calling getCode().
     */
    public PushResponse getPushResponse() {
        return mPushResponse;
    }

    /**
     * プッシュ応答情報
     */
    public class PushResponse {
        /**
         * レスポンスコード。
         */
        @SerializedName("code")
        private String mCode;

        public String getCode() {
            return mCode;
        }
    }

}
