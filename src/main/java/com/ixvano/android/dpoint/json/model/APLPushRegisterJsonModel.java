/*
 * Gson model for a push-registration response with five string fields. Only data_id and
 * device_token have getters, so registration_id, permission_flag and result cannot be read through
 * this class.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * データ変換用ModelClass
 */
public class APLPushRegisterJsonModel {

    @SerializedName("data_id")
    private String mDataId = null;              // データID
    @SerializedName("device_token")
    private String mDeviceToken = null;         // デバイストークン
    @SerializedName("registration_id")
    private String mRegistrationId;    // 登録ID
    @SerializedName("permission_flag")
    private String mPermissionFlag;    // 許諾可否フラグ
    @SerializedName("result")
    private String mResult;            // 結果

    public String getDataId() { return  mDataId; }
    public String getDeviceToken() { return  mDeviceToken; }
}
