package com.ixvano.android.marketingsdk.json.model;

import com.ixvano.android.marketingsdk.enumerate.SendBeaconType;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * @classname BeaconModel
 * @brief Beaconing request class
 * beaconing request class, sending beacon infomation( request parameting)
 * to server, and also to judge does beaconing require retry
 * and give callback after beaconing request
 */
public class BeaconModel implements Serializable {

    /**
     * BeaconType
     */
    @SerializedName("beaconType")
    private SendBeaconType mBeaconType;

    /**
     * request parameter
     */
    @SerializedName("requestParameter")
    private String mRequestParameter;

    /**
     * callback flag
     */
    @SerializedName("callbackFlag")
    private boolean mIsCallback;

    /**
     * retry flag
     */
    @SerializedName("retryFlag")
    private boolean mRetryFlag;

    /**
     * get BeaconType
     *
     * @return BeaconType
     */
    public SendBeaconType getBeaconType() {
        // SendBeaconType serializes by constant name only, so the custom kind and campaign mode
        // set on it are not carried. After deserialization this points at the current process's
        // constant.
        return mBeaconType;
    }

    /**
     * get callback flag
     *
     * @return callback flag
     */
    public boolean getCallbackFlag() {
        return mIsCallback;
    }

    /**
     * set callback flag
     *
     * @param callbackFlag callback flag
     */
    public void setCallbackFlag(boolean callbackFlag) {
        this.mIsCallback = callbackFlag;
    }

    /**
     * get request parameter
     *
     * @return request parameter
     */
    public String getRequestParameter() {
        // When this string came from getRequestParameter, the request kind and campaign mode are
        // already fixed inside it.
        return mRequestParameter;
    }

    /**
     * get retry flag
     *
     * @return retry flag
     */
    public boolean getRetryFlag() {
        // Both flags default to false until set.
        return mRetryFlag;
    }

    /**
     * set BeaconType
     *
     * @param beaconType BeaconType
     */
    public void setBeaconType(SendBeaconType beaconType) {
        this.mBeaconType = beaconType;
    }

    /**
     * set request parameter
     *
     * @param requestParameter request parameter
     */
    public void setRequestParameter(String requestParameter) {
        this.mRequestParameter = requestParameter;
    }

    /**
     * set retry flag
     *
     * @param retryFlag retry flag
     */
    public void setRetryFlag(boolean retryFlag) {
        this.mRetryFlag = retryFlag;
    }
}
