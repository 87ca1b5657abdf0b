/*
 * Gson model of the CS_RESULT block that keeps the raw strings and converts them to the AuthType
 * and ResultCode enums on each call.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import apiresult.AuthType;

import apiresult.ResultCode;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 APIレスポンスのjsonのresult部分
 *
 */
public class AffiliatedCardApiResult {
    @SerializedName("RESULT_CODE")
    private String mResultCode = null;
    @SerializedName("AUTH_TYPE")
    private String mAuthType = null;

    /**
     * @return 認証結果
     */
    public AuthType getAuthType() {
        return AuthType.fromValue(mAuthType);
    }

    /**
     * @return 実行結果
     */
    public ResultCode getResultCode() {
        return ResultCode.fromValue(mResultCode);
    }

    /**
     * @return 結果メッセージ以外の取り出し可能な値が有効かどうか
     */
    public boolean isValid() {
        // The result code is checked after conversion through ResultCode.fromValue, whereas the
        // auth type is checked only as the raw string being non-null.
        return getResultCode() != null && mAuthType != null;
    }
}
