/*
 * Serializable record of a reward request kept for later sending, with a time string, the request
 * parameter, a retry flag and a callback flag. Equality and hashing use only mTime. Two records
 * with the same time therefore count as one entry in a set or map, even when their parameters or
 * flags differ.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class MissionRewardModel implements Serializable {

    @SerializedName("time")
    private String mTime;

    @SerializedName("requestParameter")
    private String mRequestParameter;

    /**
     * Neither constructor sets this, so it is false until setRetryFlag is called.
     */
    @SerializedName("retryFlag")
    private boolean mRetryFlag;

    @SerializedName("callbackFlag")
    private boolean mIsCallback;

    public MissionRewardModel(String time, String parameter, boolean isCallback) {
        mTime = time;
        mRequestParameter = parameter;
        mIsCallback = isCallback;
    }

    /**
     * Leaves time and parameter null. Because equals compares only time, every instance built this
     * way equals every other one and they all hash alike.
     */
    public MissionRewardModel(boolean isCallback) {
        mIsCallback = isCallback;
    }

    /**
     * Equality rests on mTime alone, so hashCode below must keep hashing the same single field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MissionRewardModel)) return false;
        MissionRewardModel that = (MissionRewardModel) o;
        return Objects.equals(mTime, that.mTime);
    }

    public boolean getCallbackFlag() {
        return mIsCallback;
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

    public void setCallbackFlag(boolean isCallback) {
        mIsCallback = isCallback;
    }

    public void setRequestParameter(String requestParameter) {
        mRequestParameter = requestParameter;
    }

    public void setRetryFlag(boolean retryFlag) {
        mRetryFlag = retryFlag;
    }
}
