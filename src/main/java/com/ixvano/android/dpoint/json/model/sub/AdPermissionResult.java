/*
 * Gson model for an ad permission result that returns the raw result code and auth type strings as
 * parsed, without checks.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class AdPermissionResult {
    @SerializedName("result_code")
    private String mResultCode;

    @SerializedName("auth_type")
    private String mAuthType;

    public String getAuthType() {
        return mAuthType;
    }

    public String getResultCode() {
        return mResultCode;
    }
}
