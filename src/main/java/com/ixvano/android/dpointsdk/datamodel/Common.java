package com.ixvano.android.dpointsdk.datamodel;

import constant.ApiResultCode;

import com.google.gson.annotations.SerializedName;

/**
 * Response data holding the processing result code.
 */
@SuppressWarnings("unused")
public class Common {
    /**
     * The character string showing the processing result.
     */
    @SerializedName("result_code")
    private String mResultCode = null;

    /**
     * Get ApiResultCode.
     * @return ApiResultCode
     */
    public ApiResultCode getConvertResultCode() {
        // Converted from the raw string on every call; the raw code is not exposed.
        return ApiResultCode.from(mResultCode);
    }
}
