package com.ixvano.android.dpoint.json.model;

import annotation.JsonKey;

/**
 * データ変換用ModelClass
 */
public class APLPushRegisterJsonModel {

    /**
     * Fields are filled by JSON key, and any key missing from the response leaves its field null.
     */
    @JsonKey("data_id")
    private String mDataId = null;              // データID
    @JsonKey("device_token")
    private String mDeviceToken = null;         // デバイストークン
    @JsonKey("registration_id")
    private String mRegistrationId;    // 登録ID
    @JsonKey("permission_flag")
    private String mPermissionFlag;    // 許諾可否フラグ
    @JsonKey("result")
    private String mResult;            // 結果

    public String getDataId() { return  mDataId; }
    public String getDeviceToken() { return  mDeviceToken; }
}
