package com.ixvano.android.dpoint.json.model.sub;

import ta.c_2;

/**
 * Both values are returned as the raw strings, with no checking or mapping.
 */
public class AdPermissionResult {
    @c_2("result_code")
    private String mResultCode;

    @c_2("auth_type")
    private String mAuthType;

    public String getAuthType() {
        return mAuthType;
    }

    public String getResultCode() {
        return mResultCode;
    }
}
