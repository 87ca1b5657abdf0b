/*
 * Common status and error fields shared by response models, filled by Gson from status, error_id
 * and error_cause. It is Serializable, so subclasses can be passed through Java serialization.
 * isStatusOK is the success test.
 */
package com.ixvano.android.marketingsdk.json.model;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for response models
 */
public class BaseModel implements Serializable {

    /** Status : OK */
    private static final String STATUS_OK = "ok";

    /** error_cause */
    @SerializedName("error_cause")
    private String mErrorCause;
    /** error_id */
    @SerializedName("error_id")
    private String mErrorId;
    /** status */
    @SerializedName("status")
    private String mStatus;

    public String getErrorCause() {
        return mErrorCause;
    }

    public String getErrorId() {
        return mErrorId;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * TextUtils.equals handles null, so a missing status gives false; the match is case-sensitive,
     * so "OK" also gives false and only "ok" gives true.
     */
    public boolean isStatusOK() {
        return TextUtils.equals(STATUS_OK, mStatus);
    }

    public void setErrorCause(String errorCause) {
        this.mErrorCause = errorCause;
    }

    public void setErrorId(String errorId) {
        this.mErrorId = errorId;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }
}
