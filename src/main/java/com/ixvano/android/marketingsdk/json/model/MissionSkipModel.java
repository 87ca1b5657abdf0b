/*
 * Serializable record of a skip request kept for later sending, with a time string, the request
 * parameter and a retry flag. equals and hashCode use only mTime, so two records with the same
 * time collapse into one entry of a hash collection whatever their parameters. mTime has no
 * setter, so a record's hash stays fixed after construction.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class MissionSkipModel implements Serializable {

    @SerializedName("time")
    private String mTime;

    @SerializedName("requestParameter")
    private String mRequestParameter;

    /**
     * The constructor does not set this, so it is false until setRetryFlag is called.
     */
    @SerializedName("retryFlag")
    private boolean mRetryFlag;

    public MissionSkipModel(String time, String parameter) {
        mTime = time;
        mRequestParameter = parameter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MissionSkipModel)) return false;
        MissionSkipModel that = (MissionSkipModel) o;
        return Objects.equals(mTime, that.mTime);
    }

    public String getRequestParameter() {
        return mRequestParameter;
    }

    public boolean getRetryFlag() {
        return mRetryFlag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTime);
    }

    public void setRequestParameter(String requestParameter) {
        mRequestParameter = requestParameter;
    }

    public void setRetryFlag(boolean retryFlag) {
        mRetryFlag = retryFlag;
    }
}
